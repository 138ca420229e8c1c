// Stand-in for the Android support library's SwipeRefreshLayout (support-v4): a layout around one scrollable
// child; pulling the child down from its top starts a refresh and calls the listener.
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SwipeRefreshLayout extends FrameLayout {

    /**
     * Called when a pull starts a refresh.
     */
    public interface OnRefreshListener {
        void onRefresh();
    }

    private static final int TRIGGER_DISTANCE_DP = 64;

    private OnRefreshListener listener;
    private boolean refreshing = false;
    private boolean progressScale = false;
    private int progressStart = 0;
    private int progressEnd = 0;
    private final int touchSlop;
    private float downY = -1;
    private boolean dragging = false;

    public SwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /**
     * Where the progress indicator moves while pulling: from start to end (pixels from the top).
     */
    public void setProgressViewOffset(boolean scale, int start, int end) {
        // The values are only stored, because this stub draws no progress circle; the library
        // instead places and scales its indicator between these offsets.
        this.progressScale = scale;
        this.progressStart = start;
        this.progressEnd = end;
    }

    private boolean canChildScrollUp() {
        View child = getChildCount() > 0 ? getChildAt(0) : null;
        return child != null && child.canScrollVertically(-1);
    }

    private int getTriggerDistance() {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, TRIGGER_DISTANCE_DP,
                getResources().getDisplayMetrics());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled() || refreshing || canChildScrollUp()) {
            dragging = false;
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (downY >= 0 && ev.getY() - downY > touchSlop) {
                    dragging = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                downY = -1;
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (downY >= 0 && !canChildScrollUp() && ev.getY() - downY > touchSlop) {
                    dragging = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragging && !refreshing && ev.getY() - downY > getTriggerDistance()) {
                    refreshing = true;
                    if (listener != null) {
                        listener.onRefresh();
                    }
                }
                dragging = false;
                downY = -1;
                break;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                downY = -1;
                break;
            default:
                break;
        }
        return true;
    }
}
