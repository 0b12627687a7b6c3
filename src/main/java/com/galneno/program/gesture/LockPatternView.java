/*
 * Draws a 3x3 grid scaled to the view and turns touches into an ordered list of cells. A down
 * event starts a new pattern, every down or move over a cell appends that cell through addCell,
 * and an up event reports the result. Listeners always receive copies, so they cannot change the
 * internal list. DisplayMode only changes the colour, and both a new touch and clearPattern reset
 * it to Correct.
 */
package com.galneno.program.gesture;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 3x3 gesture pad: the finger joins cells into a pattern. While drawing, each new cell is reported
 * to onPatternCellAdded and onPatternComplete; on release the whole pattern goes to
 * onPatternDetected and onPatternChanged.
 */
public class LockPatternView extends View {

    /**
     * The nine cells are shared instances held in CELLS. Since equals is not overridden, list
     * contains compares them by identity, which works because each position has exactly one
     * instance.
     */
    public static class Cell {
        private final int row;
        private final int column;

        private Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        private static final Cell[][] CELLS = new Cell[3][3];

        static {
            for (int i = 0; i < 3; i++) {
                for (int j = 0; j < 3; j++) {
                    CELLS[i][j] = new Cell(i, j);
                }
            }
        }

        /**
         * Indices outside 0 to 2 throw ArrayIndexOutOfBoundsException.
         */
        public static Cell of(int row, int column) {
            return CELLS[row][column];
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }
    }

    public enum DisplayMode {
        Correct, Wrong
    }

    public interface OnPatternListener {
        /**
         * Every callback has an empty default, so an implementer overrides only the ones it needs.
         */
        default void onPatternStart() {
        }

        default void onPatternCleared() {
        }

        default void onPatternCellAdded(List<Cell> pattern) {
        }

        default void onPatternDetected(List<Cell> pattern) {
        }

        default void onPatternComplete(List<Cell> pattern) {
        }

        default void onPatternChanged(List<Cell> pattern) {
        }
    }

    /**
     * A capacity of 9 suffices, since a pattern holds each cell at most once.
     */
    private final List<Cell> pattern = new ArrayList<>(9);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnPatternListener listener;
    private DisplayMode displayMode = DisplayMode.Correct;
    /**
     * A value of -1 means no finger is down, which hides the trailing line in onDraw.
     */
    private float touchX = -1;
    private float touchY = -1;

    public LockPatternView(Context context) {
        this(context, null);
    }

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setOnPatternListener(OnPatternListener listener) {
        this.listener = listener;
    }

    public void setDisplayMode(DisplayMode mode) {
        displayMode = mode;
        invalidate();
    }

    public void clearPattern() {
        pattern.clear();
        displayMode = DisplayMode.Correct;
        invalidate();
        if (listener != null) {
            listener.onPatternCleared();
        }
    }

    private float centerX(int column) {
        // Centres split the size into sixths: for a width of 600, columns 0, 1 and 2 sit at 100,
        // 300 and 500.
        return getWidth() * (column * 2 + 1) / 6f;
    }

    private float centerY(int row) {
        return getHeight() * (row * 2 + 1) / 6f;
    }

    private float radius() {
        // The radius is a ninth of the shorter side: a 600x600 view gives about 66.7.
        return Math.min(getWidth(), getHeight()) / 9f;
    }

    private Cell hitCell(float x, float y) {
        // A cell is hit inside a square of half-width 1.5r. On a 600x600 view that is 100, so the
        // squares 0-200, 200-400 and 400-600 tile the whole pad.
        float r = radius() * 1.5f;
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                if (Math.abs(x - centerX(j)) < r && Math.abs(y - centerY(i)) < r) {
                    return Cell.of(i, j);
                }
            }
        }
        return null;
    }

    private void addCell(Cell cell) {
        // A cell already in the pattern is ignored, so crossing it again adds nothing and sends no
        // callback.
        if (pattern.contains(cell)) {
            return;
        }
        if (!pattern.isEmpty()) {
            // A straight jump over a cell (e.g. first to third in a row) takes the middle one too.
            Cell last = pattern.get(pattern.size() - 1);
            int dr = cell.row - last.row;
            int dc = cell.column - last.column;
            // Both steps are even only for a straight jump of two (0 or ±2 in each direction). For
            // example, (0,0) to (2,2) also takes (1,1), and (0,0) to (0,2) takes (0,1), while a
            // move of one row and two columns adds no middle cell.
            if (dr % 2 == 0 && dc % 2 == 0) {
                Cell middle = Cell.of(last.row + dr / 2, last.column + dc / 2);
                if (!pattern.contains(middle)) {
                    pattern.add(middle);
                }
            }
        }
        pattern.add(cell);
        if (listener != null) {
            // Both callbacks fire on every added cell with the same contents, and an inserted
            // middle cell gets no separate call.
            listener.onPatternCellAdded(new ArrayList<>(pattern));
            listener.onPatternComplete(new ArrayList<>(pattern));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled view consumes nothing, so touches go to views below it.
        if (!isEnabled()) {
            return false;
        }
        // The hit is computed once for every action, including up, where it is not used.
        Cell cell = hitCell(event.getX(), event.getY());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch drops the old pattern without calling onPatternCleared; only
                // clearPattern sends that callback.
                pattern.clear();
                displayMode = DisplayMode.Correct;
                if (listener != null) {
                    listener.onPatternStart();
                }
                // fall through: the first touch may already be on a cell
            case MotionEvent.ACTION_MOVE:
                touchX = event.getX();
                touchY = event.getY();
                if (cell != null) {
                    addCell(cell);
                }
                break;
            case MotionEvent.ACTION_UP:
                // Only touchX is reset, because onDraw checks touchX alone to decide whether to
                // draw the trailing line.
                touchX = -1;
                // A release that touched no cell reports nothing.
                if (!pattern.isEmpty() && listener != null) {
                    listener.onPatternDetected(new ArrayList<>(pattern));
                    listener.onPatternChanged(new ArrayList<>(pattern));
                }
                break;
            default:
                break;
        }
        invalidate();
        // Returning true keeps the view receiving the move and up events of the same gesture.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Wrong uses the first colour and Correct the second; the colours are parsed again on
        // every draw.
        int color = displayMode == DisplayMode.Wrong ? Color.parseColor("#F0592A") : Color.parseColor("#0284DC");
        float r = radius();
        paint.setStyle(Paint.Style.STROKE);
        // Rings are stroked at r/8 and links at r/4: with r around 66.7, that is about 8.3 and
        // 16.7 pixels.
        paint.setStrokeWidth(r / 8);
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                // Chosen cells get a ring in the mode colour, and the other cells stay light grey.
                paint.setColor(pattern.contains(Cell.of(i, j)) ? color : Color.LTGRAY);
                canvas.drawCircle(centerX(j), centerY(i), r, paint);
            }
        }
        paint.setColor(color);
        paint.setStrokeWidth(r / 4);
        for (int k = 0; k < pattern.size(); k++) {
            Cell c = pattern.get(k);
            // Each chosen cell gets a small circle, joined to the previous cell in pattern order.
            canvas.drawCircle(centerX(c.column), centerY(c.row), r / 4, paint);
            if (k > 0) {
                Cell p = pattern.get(k - 1);
                canvas.drawLine(centerX(p.column), centerY(p.row), centerX(c.column), centerY(c.row), paint);
            }
        }
        // The line from the last cell to the finger is drawn only while a finger is down.
        if (touchX >= 0 && !pattern.isEmpty()) {
            Cell last = pattern.get(pattern.size() - 1);
            canvas.drawLine(centerX(last.column), centerY(last.row), touchX, touchY, paint);
        }
    }
}
