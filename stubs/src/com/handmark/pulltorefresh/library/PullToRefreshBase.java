// Stands in for the PullToRefresh library's base view (com.handmark.pulltorefresh.library.PullToRefreshBase),
// which is not served: a vertical layout around one refreshable view; a drag that goes on past the
// start or the end of that view (where the mode allows) tells the OnRefreshListener2.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * The library's Mode also offers MANUAL_REFRESH_ONLY, which this stub lacks.
     */
    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T refreshableView;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> listener;
    private boolean refreshing;
    private final int pullDistance;
    private float downY;
    private boolean readyForStart, readyForEnd;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // The library refreshes once a pull passes its loading header's height; this stub has no
        // header and uses twice the touch slop.
        pullDistance = ViewConfiguration.get(context).getScaledTouchSlop() * 2;
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.listener = listener;
    }

    /** Pulls by over-scroll (a fling past the edge) are not made by this stand-in: only drags pull. */
    public void setPullToRefreshOverScrollEnabled(boolean enabled) {
    }

    public void onRefreshComplete() {
        // Only the flag is cleared; the library also hides its loading header or footer, which
        // this stub never shows.
        refreshing = false;
    }

    /**
     * The events still reach the refreshable view, which scrolls as usual. A drag counts as a pull
     * when the view already stood at that edge as it began and the finger moved on by more than
     * pullDistance.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                readyForStart = isReadyForPullStart();
                readyForEnd = isReadyForPullEnd();
                break;
            case MotionEvent.ACTION_UP:
                float dy = ev.getY() - downY;
                if (!refreshing && listener != null) {
                    if (dy < -pullDistance && readyForEnd && (mode == Mode.PULL_FROM_END || mode == Mode.BOTH)) {
                        refreshing = true;
                        listener.onPullUpToRefresh(this);
                    } else if (dy > pullDistance && readyForStart && (mode == Mode.PULL_FROM_START || mode == Mode.BOTH)) {
                        refreshing = true;
                        listener.onPullDownToRefresh(this);
                    }
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
