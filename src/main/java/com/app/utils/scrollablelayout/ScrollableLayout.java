/*
 * Vertical layout whose first child is a header that scrolls away, leaving scrollTitleHeight
 * visible, before the list below takes over. onMeasure derives maxY from the header and makes the
 * layout that much taller. dispatchTouchEvent takes over vertical drags: it scrolls the header up
 * until maxY, or down once the current list (asked through ScrollableHelper) is at its top. It
 * cancels the children's gesture while doing so and restarts it with a synthetic DOWN when the
 * header stops. scrollTo clamps every scroll to 0..maxY, and onScrollChanged reports the position.
 */
package com.app.utils.scrollablelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.app.utils.scrollablelayout.helper.ScrollableChild;

/**
 * 头部可以整体滚出的竖直布局：第一个子View是头部，其余是吸顶的标签和列表页。
 * 上滑时先滚出头部（保留标题栏高度），头部滚完后交给当前列表；下拉时列表到顶后再滚回头部。
 */
public class ScrollableLayout extends LinearLayout {

    /**
     * Called after every scroll of this layout, including scrolls clamped in scrollTo.
     */
    public interface OnScrollListener {
        /**
         * @param y    当前滚动距离
         * @param maxY 最大滚动距离（头部可滚出的高度）
         */
        void onScrollChanged(int y, int maxY);
    }

    /** 当前页面中真正滚动的列表 */
    public static class ScrollableHelper {
        /**
         * Pages swap this when the visible list changes; only the current child decides whether a
         * downward drag may move the header.
         */
        private ScrollableChild currentChild;

        public void setCurrentScrollableContainer(ScrollableChild child) {
            currentChild = child;
        }

        /** 当前列表是否在顶部 */
        boolean isTop() {
            // With no registered list, or no list view, the list counts as at the top, so downward
            // drags always scroll the header back.
            if (currentChild == null) {
                return true;
            }
            View view = currentChild.getListView();
            if (view == null) {
                return true;
            }
            if (view instanceof AbsListView) {
                AbsListView listView = (AbsListView) view;
                // An empty list counts as at the top.
                if (listView.getChildCount() == 0) {
                    return true;
                }
                // At the top means position 0 is first and its top edge is not above the top
                // padding; a partly scrolled first row gives false.
                return listView.getFirstVisiblePosition() == 0
                        && listView.getChildAt(0).getTop() >= listView.getPaddingTop();
            }
            // Views other than AbsListView are at the top when they cannot scroll further up, i.e.
            // canScrollVertically(-1) is false.
            return !view.canScrollVertically(-1);
        }
    }

    private final ScrollableHelper helper = new ScrollableHelper();
    private final int touchSlop;
    private OnScrollListener onScrollListener;
    private int scrollTitleHeight;
    /**
     * Recomputed in every onMeasure; scrollTo clamps against the latest value.
     */
    private int maxY;
    private float downX, downY, lastY;
    private boolean verticalDrag;
    /**
     * Set while the children have been sent CANCEL, so the next ordinary MOVE first sends them a
     * fresh DOWN.
     */
    private boolean childCancelled;

    public ScrollableLayout(Context context) {
        this(context, null);
    }

    public ScrollableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public ScrollableHelper getHelper() {
        return helper;
    }

    public void setOnScrollListener(OnScrollListener listener) {
        onScrollListener = listener;
    }

    /** 头部滚出后保留的高度（标题栏） */
    public void setScrollTitleHeight(int height) {
        scrollTitleHeight = height;
        // maxY depends on this height, so the layout is measured again.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View header = getChildAt(0);
        if (header != null) {
            // The header's height is unconstrained, so it is measured at its full content height
            // however tall the layout is.
            measureChildWithMargins(header, widthMeasureSpec, 0, MeasureSpec.UNSPECIFIED, 0);
            // Example: header 600 px and title height 120 give maxY 480. A title taller than the
            // header gives 0, so nothing scrolls.
            maxY = Math.max(0, header.getMeasuredHeight() - scrollTitleHeight);
        }
        // 让头部以下的内容在头部滚出后正好占满整个布局
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Example: with 1920 px available and maxY 480, the layout measures 2400 px exactly.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height + maxY, MeasureSpec.EXACTLY));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                // lastY tracks the previous event, so each MOVE gets its own delta while
                // downX/downY stay fixed for the slop test.
                lastY = downY;
                verticalDrag = false;
                childCancelled = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - lastY;
                lastY = ev.getY();
                // The drag becomes vertical at most once per gesture: it must pass touchSlop and
                // move more vertically than horizontally. A mostly horizontal drag is never taken,
                // which leaves side-to-side paging to the children.
                if (!verticalDrag && Math.abs(ev.getY() - downY) > touchSlop
                        && Math.abs(ev.getY() - downY) > Math.abs(ev.getX() - downX)) {
                    verticalDrag = true;
                }
                if (verticalDrag) {
                    int y = getScrollY();
                    boolean up = dy < 0;
                    // Moving up scrolls the header while it is not fully out (y < maxY). Moving
                    // down scrolls it only when it is partly out and the list is already at its
                    // top.
                    if ((up && y < maxY) || (!up && y > 0 && helper.isTop())) {
                        // Finger motion and scroll move in opposite directions: dy = -30 (finger
                        // up 30 px) gives scrollBy(0, 30), and scrollTo keeps the result within
                        // 0..maxY.
                        scrollBy(0, (int) -dy);
                        // 头部还在滚动时不让列表同时滚动
                        ev.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(ev);
                        // The action is set back so the same event object still reads as MOVE
                        // after the children have seen CANCEL.
                        ev.setAction(MotionEvent.ACTION_MOVE);
                        // Remembers that the children have lost the gesture, so they can be
                        // resumed once the header stops.
                        childCancelled = true;
                        return true;
                    }
                }
                if (childCancelled) {
                    // 头部滚完后把手势重新交给列表
                    childCancelled = false;
                    // A synthetic DOWN at the current point starts a new gesture in the list,
                    // since the children ended the earlier one on CANCEL.
                    ev.setAction(MotionEvent.ACTION_DOWN);
                    super.dispatchTouchEvent(ev);
                    ev.setAction(MotionEvent.ACTION_MOVE);
                }
                break;
            default:
                break;
        }
        // Ordinary events, and the resumed MOVE, reach the children unchanged.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void scrollTo(int x, int y) {
        // Every scroll, including scrollBy, passes through here, e.g. y = 600 with maxY 480
        // becomes 480 and y = -20 becomes 0.
        super.scrollTo(x, Math.max(0, Math.min(maxY, y)));
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollListener != null) {
            // Reports the new vertical offset t together with the current maxY.
            onScrollListener.onScrollChanged(t, maxY);
        }
    }
}
