/*
 * Title bar that inflates view_action_bar into this RelativeLayout: a left icon, left text, center
 * title, right text and a divider line. The constructor inflates first so the child views exist,
 * then applies the XML attributes for the texts, the icon and three visibilities. Clicks on the
 * left and right texts go through onClick to optional listeners, while the left icon has its own
 * handler. The setmIvListener and setmTvRightListener overloads adapt several listener interfaces
 * into one stored listener per side, so the latest call on a side replaces any earlier one.
 */
package com.galneno.program.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galneno.program.R;

public class MyActionBar extends RelativeLayout implements View.OnClickListener {
    private ImageView leftIcon;
    private TextView centerText;
    private TextView rightText;
    private TextView leftText;
    private View divider;
    private OnRightClickListener rightClickListener;
    private OnLeftClickListener leftClickListener;
    // 设置后点击左侧图标不再直接 finish
    private onLeftImageViewListener leftIconListener;
    public MyActionBar(Context context) {
        this(context, null);
    }

    public MyActionBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyActionBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Must run before the attributes are applied, because the setters below do nothing while
        // their child views are null.
        initView(context);
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.MyActionBar, defStyleAttr, 0);
        // Visibility codes: 0 shows a view and any other value hides it with GONE. The left icon
        // defaults to 1 and stays hidden unless the attribute asks for it; the left and right
        // texts default to 0 and show.
        int leftIconVisibility
                = typedArray.getInt(3, 1);
        int leftTextVisibility
                = typedArray.getInt(4, 0);
        int rightVisibility
                = typedArray.getInt(5, 0);
        setmTvCenterText(typedArray.getString(1));
        setmTvRightText(typedArray.getString(0));
        // With no drawable attribute this passes null, which leaves the icon without an image.
        leftIcon.setImageDrawable(typedArray.getDrawable(2));

        if (leftIconVisibility == 0) {
            setleftIVIsVisable(VISIBLE);
        } else {
            setleftIVIsVisable(GONE);
        }
        if (leftTextVisibility == 0) {
            setmTVLeftVisable(VISIBLE);
        } else {
            setmTVLeftVisable(GONE);
        }
        if (rightVisibility == 0) {
            setRightIsVisable(VISIBLE);
        } else {
            setRightIsVisable(GONE);
        }
        typedArray.recycle();
    }

    private void initView(Context context) {
        inflate(context, R.layout.view_action_bar, this);
        leftIcon = (ImageView) findViewById(R.id.id_iv_left);
        leftText = (TextView) findViewById(R.id.id_tv_left);
        centerText = (TextView) findViewById(R.id.id_tv_center);
        rightText = (TextView) findViewById(R.id.id_tv_right);
        divider = findViewById(R.id.id_view_line);
        rightText.setOnClickListener(this);
        leftText.setOnClickListener(this);
        // The icon runs the listener set by setmIvListener, or else finishes the host Activity.
        // It does nothing when hidden.
        leftIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (leftIcon.getVisibility() != VISIBLE) {
                    return;
                }
                if (leftIconListener != null) {
                    leftIconListener.onLeftImageViewClick(v);
                } else if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
            }
        });
    }

    /**
     * Returns the right text's current content, or null only if the layout had no id_tv_right.
     */
    public String getMTvRghtText(){
        if(rightText != null){
            return rightText.getText().toString();
        }
        return null;
    }

    public interface OnRightClickListener{
        public void onRightClick(View view);
    }
    public interface OnLeftClickListener{
        public void onLeftClick();
    }

    /**
     * Replaces any earlier right listener; null makes right-text clicks do nothing.
     */
    public void setmTvRightListener(OnRightClickListener listener){
        this.rightClickListener=listener;
    }

    public interface onLeftImageViewListener{
        void onLeftImageViewClick(View view);
    }
    public interface OnIcClickListener{
        void onclickListener();
    }
    public interface MyActionBarIvListener{
        void onIvClick();
    }
    public interface onRightTextViewListener{
        void onRightTextViewClick(View view);
    }
    public interface OnTvRightClickListener{
        void onclickTvRightListener();
    }

    /**
     * Replaces the icon's custom action; passing null brings back finishing the host Activity on
     * click.
     */
    public void setmIvListener(onLeftImageViewListener listener){
        this.leftIconListener=listener;
    }

    /**
     * Wraps the no-argument callback so it can be stored as the single icon listener; the clicked
     * view is dropped.
     */
    public void setmIvListener(final OnIcClickListener listener){
        setmIvListener(new onLeftImageViewListener() {
            @Override
            public void onLeftImageViewClick(View view) {
                listener.onclickListener();
            }
        });
    }

    public void setmIvListener(final MyActionBarIvListener listener){
        setmIvListener(new onLeftImageViewListener() {
            @Override
            public void onLeftImageViewClick(View view) {
                listener.onIvClick();
            }
        });
    }

    /**
     * Adapts this interface onto the stored right listener and passes the clicked view through.
     */
    public void setmTvRightListener(final onRightTextViewListener listener){
        setmTvRightListener(new OnRightClickListener() {
            @Override
            public void onRightClick(View view) {
                listener.onRightTextViewClick(view);
            }
        });
    }

    /**
     * Same adaptation, but the callback takes no view.
     */
    public void setmTvRightListener(final OnTvRightClickListener listener){
        setmTvRightListener(new OnRightClickListener() {
            @Override
            public void onRightClick(View view) {
                listener.onclickTvRightListener();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the left and right texts register this class as their listener, so any other id
        // falls to default.
        switch (v.getId()){
            case R.id.id_tv_left:
            {
                if(leftClickListener !=null){
                    leftClickListener.onLeftClick();
                }
            }
            break;
            case R.id.id_tv_right:
            {
                if(rightClickListener != null){
                    rightClickListener.onRightClick(v);
                }
            }
            break;
            default:

                    break;
        }
    }

    /**
     * Each setter checks its view for null, so when the layout lacks that id the call has no
     * effect.
     */
    public void setmIvleftSrc(int resId) {
        if (leftIcon != null) {
            leftIcon.setImageResource(resId);
        }
    }

    public void setmTVLeftText(String text){
        if(leftText != null){
            leftText.setText(text);
        }
    }

    public void setmTVLeftVisable(int visable){
        if(leftText != null){
            leftText.setVisibility(visable);
        }
    }

    public void setmTvCenterText(int resId) {
        if (centerText != null) {
            centerText.setText(resId);
        }
    }

    public void setmTvCenterText(String text) {
        if (centerText != null) {
            centerText.setText(text);
        }
    }

    public void setmTvRightText(int resId) {
        if (rightText != null) {
            rightText.setText(resId);
        }
    }

    public void setmTvRightText(String text) {
        if (rightText != null) {
            rightText.setText(text);
        }
    }

    public void setRightIsVisable(int visable) {
        if (rightText != null) {
            rightText.setVisibility(visable);
        }
    }

    /**
     * The argument goes straight to setTextColor, so it must be a resolved color value, not a
     * color resource id.
     */
    public void setRightTextColor(int colorId) {
        if (rightText != null) {
            rightText.setTextColor(colorId);
        }
    }



    public void setleftIVIsVisable(int visable) {
        if (leftIcon != null) {
            leftIcon.setVisibility(visable);
        }
    }

    public void setLineVisable(int visable) {
        if (divider != null) {
            divider.setVisibility(visable);
        }
    }

}
