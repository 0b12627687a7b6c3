/*
 * Replacement for the PullToRefresh library's base widget (com.handmark.pulltorefresh.library),
 * which no registry serves: a vertical wrapper of header, inner view and footer. Dragging the inner
 * view down at its top (or up at its bottom) opens the header (or footer); releasing past the
 * threshold starts a refresh and calls the listener until onRefreshComplete.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH, MANUAL_REFRESH_ONLY;

        boolean showsStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean showsEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    /**
     * Lacks the library's MANUAL_REFRESHING and OVERSCROLLING states.
     */
    public enum State {
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnPullEventListener<V extends View> {
        void onPullEvent(PullToRefreshBase<V> refreshView, State state, Mode direction);
    }

    private static final String[] MODE_NAMES = {"disabled", "pullFromStart", "pullFromEnd", "both", "manualOnly"};

    private final T refreshableView;
    private final LoadingLayout header;
    private final LoadingLayout footer;
    private final int touchSlop;
    private final int threshold;
    private Mode mode;
    private Mode currentMode = Mode.PULL_FROM_START;
    private State state = State.RESET;
    private OnRefreshListener<T> refreshListener;
    private OnRefreshListener2<T> refreshListener2;
    private OnPullEventListener<T> pullEventListener;
    private float initY;
    private boolean dragging;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // The inner view is built from the same attributes and keeps the padding.
        setPadding(0, 0, 0, 0);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // A fixed 60dp release threshold, so at density 3 the finger must travel 360px (half goes
        // to the header); the library instead compares the pull with the measured size of the
        // header or footer content.
        threshold = Math.round(60 * getResources().getDisplayMetrics().density);
        mode = readMode(attrs);
        // The labels are fixed strings here, where the library reads its header and footer labels
        // from its string resources.
        header = new LoadingLayout(context, "下拉刷新", "松开刷新", "正在刷新...");
        footer = new LoadingLayout(context, "上拉加载更多", "松开加载更多", "正在加载...");
        refreshableView = createRefreshableView(context, attrs);
        refreshableView.setVisibility(VISIBLE);
        super.addView(header, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        super.addView(refreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        super.addView(footer, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    /** Reads an optional ptrMode attribute given by name (both, pullFromEnd ...) or index. */
    private static Mode readMode(AttributeSet attrs) {
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
            if (!"ptrMode".equals(attrs.getAttributeName(i))) {
                continue;
            }
            for (int m = 0; m < MODE_NAMES.length; m++) {
                if (MODE_NAMES[m].equals(attrs.getAttributeValue(i))) {
                    return Mode.values()[m];
                }
            }
            int index = attrs.getAttributeIntValue(i, -1);
            if (index >= 0 && index < MODE_NAMES.length) {
                return Mode.values()[index];
            }
        }
        return Mode.PULL_FROM_START;
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    /** Children declared in a layout file go into the inner view. */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        ((ViewGroup) refreshableView).addView(child, index, params);
    }

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final void setMode(Mode mode) {
        this.mode = mode;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        refreshListener = listener;
        refreshListener2 = null;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        refreshListener2 = listener;
        refreshListener = null;
    }

    public final void setOnPullEventListener(OnPullEventListener<T> listener) {
        pullEventListener = listener;
    }

    /**
     * There is no setRefreshing, so a refresh starts only from a pull; the library's
     * setRefreshing() starts one from code, which its MANUAL_REFRESH_ONLY mode depends on.
     */
    public final boolean isRefreshing() {
        return state == State.REFRESHING;
    }

    public boolean isHeaderShown() {
        return header.getLayoutParams().height > 0;
    }

    public final void onRefreshComplete() {
        if (isRefreshing()) {
            reset();
        }
    }

    public final ILoadingLayout getLoadingLayoutProxy() {
        return new ILoadingLayout() {
            @Override
            public void setPullLabel(CharSequence label) {
                header.setPullLabel(label);
                footer.setPullLabel(label);
            }

            @Override
            public void setLastUpdatedLabel(CharSequence label) {
                header.setLastUpdatedLabel(label);
                footer.setLastUpdatedLabel(label);
            }
        };
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!isPullable()) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            initY = event.getY();
            dragging = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !dragging) {
            startDragIfReady(event.getY() - initY);
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isPullable() && !dragging) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initY = event.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - initY;
                if (!dragging) {
                    startDragIfReady(dy);
                }
                if (dragging) {
                    pull(currentMode == Mode.PULL_FROM_START ? dy : -dy);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    if (state == State.RELEASE_TO_REFRESH && (refreshListener != null || refreshListener2 != null)) {
                        startRefreshing();
                    } else {
                        reset();
                    }
                }
                return true;
            default:
                return false;
        }
    }

    private boolean isPullable() {
        // While refreshing, nothing is intercepted and the inner view keeps scrolling; the library
        // by default swallows move events during a refresh unless scrolling while refreshing is
        // enabled.
        return (mode.showsStart() || mode.showsEnd()) && !isRefreshing();
    }

    private void startDragIfReady(float dy) {
        if (Math.abs(dy) <= touchSlop) {
            return;
        }
        if (dy > 0 && mode.showsStart() && isReadyForPullStart()) {
            currentMode = Mode.PULL_FROM_START;
        } else if (dy < 0 && mode.showsEnd() && isReadyForPullEnd()) {
            currentMode = Mode.PULL_FROM_END;
        } else {
            return;
        }
        dragging = true;
    }

    /** Opens the active header or footer by half the finger's travel. */
    private void pull(float distance) {
        int height = Math.max(0, Math.round(distance / 2f));
        activeLayout().setHeight(height);
        setState(height >= threshold ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH);
    }

    private LoadingLayout activeLayout() {
        return currentMode == Mode.PULL_FROM_END ? footer : header;
    }

    private void startRefreshing() {
        // The header or footer jumps straight to the threshold height, and reset closes it just as
        // abruptly; the library slides them with a smooth-scroll animation.
        activeLayout().setHeight(threshold);
        setState(State.REFRESHING);
        boolean fromStart = currentMode != Mode.PULL_FROM_END;
        if (refreshListener2 != null) {
            if (fromStart) {
                refreshListener2.onPullDownToRefresh(this);
            } else {
                refreshListener2.onPullUpToRefresh(this);
            }
        } else if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
    }

    private void reset() {
        header.setHeight(0);
        footer.setHeight(0);
        setState(State.RESET);
    }

    private void setState(State newState) {
        if (state == newState) {
            return;
        }
        state = newState;
        header.show(newState);
        footer.show(newState);
        if (pullEventListener != null) {
            pullEventListener.onPullEvent(this, newState, currentMode);
        }
    }

    /** A header or footer: a state label over an optional last-updated line. */
    private static class LoadingLayout extends LinearLayout implements ILoadingLayout {
        /**
         * Text only; the library's loading layouts also show an arrow or spinner image that
         * animates as the pull progresses.
         */
        private final TextView label;
        private final TextView subLabel;
        private CharSequence pullLabel;
        private CharSequence releaseLabel;
        private CharSequence refreshingLabel;
        private State shown = State.RESET;

        LoadingLayout(Context context, CharSequence pull, CharSequence release, CharSequence refreshing) {
            super(context);
            setOrientation(VERTICAL);
            setGravity(Gravity.CENTER);
            pullLabel = pull;
            releaseLabel = release;
            refreshingLabel = refreshing;
            label = new TextView(context);
            subLabel = new TextView(context);
            subLabel.setVisibility(GONE);
            addView(label);
            addView(subLabel);
            show(shown);
        }

        void setHeight(int height) {
            getLayoutParams().height = height;
            requestLayout();
        }

        void show(State state) {
            shown = state;
            if (state == State.RELEASE_TO_REFRESH) {
                label.setText(releaseLabel);
            } else if (state == State.REFRESHING) {
                label.setText(refreshingLabel);
            } else {
                label.setText(pullLabel);
            }
        }

        @Override
        public void setPullLabel(CharSequence text) {
            pullLabel = text;
            show(shown);
        }

        @Override
        public void setLastUpdatedLabel(CharSequence text) {
            subLabel.setText(text);
            subLabel.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
        }
    }
}
