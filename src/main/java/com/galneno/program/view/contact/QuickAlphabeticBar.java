/*
 * Draws 27 index letters in equal rows and maps the height of each touch to one of them. The
 * activity must call init, setListView and setAlphaIndexer before the first touch, because
 * onTouchEvent uses the overlay, the list and the map without null checks. The height used for
 * touches comes from setHight or, after layout, from onSizeChanged.
 */
package com.galneno.program.view.contact;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galneno.program.R;

import java.util.Map;

/**
 * The A-Z index bar beside the contact list. Touching a letter shows it in the activity's
 * fast_position overlay and scrolls the list to the first contact filed under it.
 */
public class QuickAlphabeticBar extends View {
    public static final String[] LETTERS = {"#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
    private ListView mList;
    private TextView mDialogText;
    private Map<String, Integer> alphaIndexer;
    private int mHight;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public QuickAlphabeticBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(getResources().getColor(R.color.color0284dc));
        paint.setTextAlign(Paint.Align.CENTER);
        // 12sp: scaledDensity makes the letters follow the user's font size setting.
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void init(Activity activity) {
        mDialogText = (TextView) activity.findViewById(R.id.fast_position);
    }

    public void setListView(ListView listView) {
        mList = listView;
    }

    public void setHight(int hight) {
        mHight = hight;
    }

    /** The bar also takes its height from each layout, so a hight set before the first one is corrected. */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mHight = h;
    }

    /** Letter to the list position of the first contact under it. */
    public void setAlphaIndexer(Map<String, Integer> alphaIndexer) {
        this.alphaIndexer = alphaIndexer;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Example: with a height of 540, a touch at y = 100 gives 100*27/540 = 5, the letter E.
        int index = (int) (event.getY() * LETTERS.length / mHight);
        // Clamping maps a finger dragged above or below the bar to # or Z instead of reading
        // outside the array.
        String letter = LETTERS[Math.max(0, Math.min(LETTERS.length - 1, index))];
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            mDialogText.setText(letter);
            mDialogText.setVisibility(VISIBLE);
            Integer position = alphaIndexer.get(letter);
            // A letter with no contacts still shows in the overlay but leaves the list where it
            // is.
            if (position != null) {
                mList.setSelection(position);
            }
        } else {
            mDialogText.setVisibility(GONE);
        }
        // Returning true keeps the MOVE and UP events of the gesture coming to this view.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = (float) getHeight() / LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            // Each baseline sits a quarter row above the row's bottom. With a height of 540, each
            // row is 20 high and A is drawn at 40 - 5 = 35.
            canvas.drawText(LETTERS[i], getWidth() / 2f, cell * (i + 1) - cell / 4, paint);
        }
    }
}
