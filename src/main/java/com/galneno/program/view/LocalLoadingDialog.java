/*
 * Creates a centered loading dialog with an optional hint text and a spinning image. The static
 * factory builds the dialog and stores it in a shared field. The hint setters look up the hint
 * TextView once, cache it, and return that stored dialog so calls can be chained. The image
 * animation starts whenever the window focus changes.
 */
package com.galneno.program.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.galneno.program.R;

public class LocalLoadingDialog extends Dialog {

    /**
     * Shared by every instance, and assigned only in the factory. The setters and the focus
     * callback act on this field, so they work on the dialog from the latest createLoadingDialog
     * call.
     */
    private static LocalLoadingDialog dialog = null;
    private TextView hintTextView;
    private Context context;

    private LocalLoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    public static LocalLoadingDialog createLoadingDialog(Context context) {
        dialog = new LocalLoadingDialog(context, R.style.LoadingDialog2);
        dialog.setContentView(R.layout.view_local_loading);
        Window window = dialog.getWindow();
        LayoutParams attributes = window.getAttributes();
        attributes.gravity = Gravity.CENTER;
        return dialog;
    }

    public LocalLoadingDialog setHintText(int hintText) {
        // The lookup runs on the first setter call only; later calls reuse the cached view.
        if (hintTextView == null) {
            hintTextView = (TextView) dialog.findViewById(R.id.id_loading_texthint);
        }
        hintTextView.setText(hintText);
        return dialog;
    }

    public LocalLoadingDialog setHintText(String hintText) {
        if (hintTextView == null) {
            hintTextView = (TextView) dialog.findViewById(R.id.id_loading_texthint);
        }
        hintTextView.setText(hintText);
        return dialog;
    }

    public LocalLoadingDialog setHintVisibility(int visibility) {
        if (hintTextView == null) {
            hintTextView = (TextView) dialog.findViewById(R.id.id_loading_texthint);
        }
        hintTextView.setVisibility(visibility);
        return dialog;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (dialog != null) {
            ImageView imageView = (ImageView) dialog.findViewById(R.id.id_image_loading);
            // The animation is reloaded and restarted on each focus change, whether focus is
            // gained or lost, and the linear interpolator keeps the rotation speed constant.
            Animation anim = AnimationUtils.loadAnimation(context, R.anim.tip);
            anim.setInterpolator(new LinearInterpolator());
            imageView.startAnimation(anim);
        }
    }
}
