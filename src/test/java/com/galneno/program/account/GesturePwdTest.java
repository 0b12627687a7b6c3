/*
 * Drives GesturePwdActivity, where a gesture is set, by dispatching touch streams onto its pattern
 * pad. The tests check both the on-screen prompts and what LockPatternUtils has stored. draw and
 * cells both number the 3x3 grid 0-8 row by row. GestureUnlockTest reuses them, so the two must
 * stay in step.
 */
package com.galneno.program.account;

import static com.galneno.program.account.Flows.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.galneno.program.R;
import com.galneno.program.activitys.GesturePwdActivity;
import com.galneno.program.gesture.LockPatternUtils;
import com.galneno.program.gesture.LockPatternView;
import com.galneno.program.utils.SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GesturePwdTest {
    /**
     * The shape runs down the left column and then one cell right: cells 0, 3, 6, 7, four in all.
     */
    private static final int[] L_SHAPE = {0, 3, 6, 7};

    /** Drags a finger over the cells (0-8, row by row) of the pad. */
    static void draw(View pad, int... cells) {
        // Every event gets the same down and event time. The pad is only given positions, not real
        // timing.
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i++) {
            // The centre of a cell's column is at width*(2*column+1)/6. Cell 7 is column 1, so x =
            // width*3/6, the middle.
            float x = pad.getWidth() * (cells[i] % 3 * 2 + 1) / 6f;
            // The row is cell/3. Cell 7 is row 2, so y = height*5/6.
            float y = pad.getHeight() * (cells[i] / 3 * 2 + 1) / 6f;
            // The first cell sends ACTION_DOWN and every later cell ACTION_MOVE, with meta state
            // 0.
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
            // The finger lifts at the last cell's point, which ends the drawing. A single cell
            // gives DOWN then UP.
            if (i == cells.length - 1) {
                pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
    }

    static List<LockPatternView.Cell> cells(int... cells) {
        List<LockPatternView.Cell> pattern = new ArrayList<>();
        for (int c : cells) {
            // Cell.of takes (row, column). Cell 7 gives row 2, column 1, the same cell draw
            // touches.
            pattern.add(LockPatternView.Cell.of(c / 3, c % 3));
        }
        return pattern;
    }

    @Test
    public void drawTwiceToSetTheGesture() {
        GesturePwdActivity activity = Robolectric.buildActivity(GesturePwdActivity.class).setup().get();
        View pad = activity.findViewById(R.id.id_glv_pwd);
        View sure = activity.findViewById(R.id.id_bt_sure);
        draw(pad, L_SHAPE);
        // Four cells are enough for the first drawing to enable the confirm button.
        assertTrue(sure.isEnabled());
        // The first tap keeps the first drawing. The second drawing must repeat it.
        sure.performClick();
        draw(pad, L_SHAPE);
        assertEquals("您的新解锁图案", text(activity, R.id.id_tv_gpwd));
        sure.performClick();
        // The second tap saves the gesture and closes the screen.
        assertTrue(activity.isFinishing());
        // The gesturePwd flag is what other screens, such as account security, read to know a
        // gesture exists.
        assertTrue(SpUtils.getKeepBoolean(activity, "gesturePwd", false));
        // a new store, as after a restart, still knows the gesture
        LockPatternUtils store = new LockPatternUtils(activity.getApplicationContext());
        // checkPattern gives 1 for the stored pattern and 0 for any other.
        assertEquals(1, store.checkPattern(cells(L_SHAPE)));
        assertEquals(0, store.checkPattern(cells(0, 1, 2, 5)));
    }

    @Test
    public void tooShortOrDifferentGestureIsRefused() {
        GesturePwdActivity activity = Robolectric.buildActivity(GesturePwdActivity.class).setup().get();
        View pad = activity.findViewById(R.id.id_glv_pwd);
        View sure = activity.findViewById(R.id.id_bt_sure);
        // Three cells are refused as too short, while the four-cell L shape is accepted.
        draw(pad, 0, 1, 2);
        assertEquals(activity.getString(R.string.lockpattern_recording_incorrect_too_short), text(activity, R.id.id_tv_gpwd));
        assertFalse(sure.isEnabled());
        draw(pad, L_SHAPE);
        sure.performClick();
        // A second drawing that differs from the first is rejected. The button stays off and the
        // screen stays open.
        draw(pad, 0, 1, 2, 5);
        assertEquals(activity.getString(R.string.lockpattern_need_to_unlock_wrong), text(activity, R.id.id_tv_gpwd));
        assertFalse(sure.isEnabled());
        assertFalse(activity.isFinishing());
    }
}
