/*
 * Shows one result message at a time through a single static Dialog. showResult replaces any
 * earlier dialog, and dismissResult closes it and drops the reference.
 */
package com.galneno.program.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.galneno.program.R;

/**
 * 操作结果提示框：一段文字和一个确定按钮
 */
public class ResultDialog {
    /**
     * Only one dialog is tracked across calls, and it keeps a reference to its Activity until
     * dismissResult sets the field to null.
     */
    private static Dialog dialog;

    /**
     * Shows message with an OK button that runs listener; the listener closes the dialog with
     * dismissResult. With cancelable false, Back and outside taps do not close it.
     */
    public static void showResult(String message, Activity activity, boolean cancelable,
                                  View.OnClickListener listener) {
        // Closes a dialog still open from an earlier call, so two result dialogs never stack.
        dismissResult();
        View view = activity.getLayoutInflater().inflate(R.layout.view_result_dialog, null);
        ((TextView) view.findViewById(R.id.text_result)).setText(message);
        view.findViewById(R.id.but_result_ok).setOnClickListener(listener);
        dialog = new Dialog(activity, R.style.LoadingDialog);
        dialog.setContentView(view);
        dialog.setCancelable(cancelable);
        dialog.show();
    }

    public static void dismissResult() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            // The field is cleared even when the dialog was already hidden, for example after
            // Back, so the next call starts fresh.
            dialog = null;
        }
    }
}
