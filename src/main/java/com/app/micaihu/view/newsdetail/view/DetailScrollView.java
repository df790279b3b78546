/*
 * Stacks its children vertically, a NestedScrollView header at index 0 and a ListView at index 1,
 * and scrolls the whole stack so the header can move off screen and the list can rise to the top.
 * onInterceptTouchEvent decides when to take vertical drags away from the children, based on which
 * child was touched and whether that child or this container can still scroll. onTouchEvent then
 * scrolls by the finger's movement and ends with a fling, which the Scroller drives and
 * computeScroll applies frame by frame. Every scroll step goes through clampScrollDelta, which
 * keeps scrollY between 0 and the list's top. onScrollChanged notifies the listener and updates
 * headerScrolledOut.
 */
package com.app.micaihu.view.newsdetail.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Scroller;

import androidx.core.view.ViewCompat;
import androidx.core.widget.NestedScrollView;

public class DetailScrollView extends ViewGroup {
    private static final int DIRECTION_UP = -1;
    private static final int DIRECTION_DOWN = 1;
    private NestedScrollView nestedScrollView;
    private ListView listView;
    /**
     * Set to 1 once scrollY reaches the header's height, and 0 otherwise.
     */
    public int headerScrolledOut;
    /**
     * Stays 0 until it is first read from the header in onScrollChanged.
     */
    public int headerHeight;
    private int touchSlop;
    private int minFlingVelocity;
    private int maxFlingVelocity;
    private boolean isDragging;
    private int lastTouchY;
    private VelocityTracker velocityTracker;
    private Scroller scroller;
    private ScrollListener scrollListener;
    /**
     * When true, onInterceptTouchEvent never intercepts, so the children receive every touch.
     */
    private boolean scrollSecondView;

    /**
     * Limits a requested scroll step. A positive step is limited by the distance until the list's
     * top reaches this view's top, and by the distance until the list's bottom meets this view's
     * bottom. A negative step can go back no further than scrollY. For example, with list top 800,
     * scrollY 300, list bottom 2000 and view bottom 1200, a step of +600 becomes min(500, 500,
     * 600) = 500, and with scrollY 40 a step of -100 becomes -40.
     */
    private int clampScrollDelta(int deltaY) {
        int absDeltaY = Math.abs(deltaY);
        if (deltaY > 0) {
            if (listView == null) {
                listView = (ListView) getChildAt(1);
            }
            if (listView != null) {
                return Math.min(
                        Math.min(listView.getTop() - getScrollY(), listView.getBottom() - getScrollY() - getBottom()),
                        absDeltaY);
            }
        } else if (deltaY < 0) {
            return -Math.min(absDeltaY, getScrollY());
        }
        return 0;
    }

    /**
     * The fling's Y range runs from 0 to the list's bottom. The real movement is still clamped by
     * clampScrollDelta on each frame in computeScroll.
     */
    private void flingScroll(int velcoityY) {
        scroller.fling(getScrollX(), getScrollY(),
                0, velcoityY,
                0, computeHorizontalScrollRange(),
                0, computeVerticalScrollRange());
        // Posting an invalidation makes the framework call computeScroll on the next frame, which
        // starts the fling running.
        ViewCompat.postInvalidateOnAnimation(this);
    }

    private void initFields() {
        setOverScrollMode(View.OVER_SCROLL_NEVER);

        scroller = new Scroller(getContext());

        // Touch slop and the fling velocity limits come from the system and are already scaled for
        // screen density.
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    /**
     * Used at the start of a gesture. An existing tracker is cleared and reused instead of
     * obtaining a new one.
     */
    private void resetVelocityTracker() {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        } else {
            velocityTracker.clear();
        }
    }

    private void ensureVelocityTracker() {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
    }

    /**
     * Hands the tracker back to its pool. The field is set to null so that ensureVelocityTracker
     * obtains a fresh one next time.
     */
    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * Children are laid out in content coordinates, while event coordinates are on screen, so
     * scrollY is taken off the child's bounds. With list top 800 and scrollY 300, the list begins
     * at y=500 on screen. No horizontal offset is applied.
     */
    private boolean isTouchInView(View view, MotionEvent event) {
        int eventX = (int) event.getX();
        int eventY = (int) event.getY();
        int scrollY = getScrollY();
        if (eventY >= view.getTop() - scrollY &&
                eventY < view.getBottom() - scrollY &&
                eventX >= view.getLeft() &&
                eventX < view.getRight()) {
            return true;
        }
        return false;
    }

    @Override
    public void computeScroll() {
        // Each frame takes the Scroller's next position and moves only by the clamped step. A step
        // that clamps to 0 means a bound has been reached, so the fling is stopped.
        if (scroller.computeScrollOffset()) {
            int oldScrollX = getScrollX();
            int oldScrollY = getScrollY();
            int scrollX = scroller.getCurrX();
            int scrollY = scroller.getCurrY();

            if (oldScrollX != scrollX || oldScrollY != scrollY) {
                int deltaY = clampScrollDelta(scrollY - oldScrollY);
                if (deltaY != 0) {
                    scrollBy(scrollX - oldScrollX,deltaY);
                    onScrollChanged(getScrollX(), getScrollY(),oldScrollX, oldScrollY);
                } else {
                    scroller.forceFinished(true);
                }
            }

            // If awakenScrollBars did not already invalidate, the next frame is requested here to
            // keep the fling going.
            if (!awakenScrollBars()) {
                ViewCompat.postInvalidateOnAnimation(this);
            }
        }
        super.computeScroll();
    }

    @Override
    protected int computeVerticalScrollRange() {
        if (listView == null) {
            listView = (ListView) getChildAt(1);
        }
        if (listView != null) {
            // The list's bottom edge is the full content height, and the fling range comes from
            // it.
            return listView.getBottom();
        }
        return super.computeVerticalScrollRange();
    }

    public void scrollToTop() {
        scrollTo(0, 0);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }



    public void snapToListTop() {
        if (listView == null) {
            listView = (ListView) getChildAt(1);
        }
        // Acts only when the list reaches below this view. Scrolling by the list's top, after
        // clamping, lifts the list to the top edge. From scrollY 0 with the list top at 800, that
        // is at most 800.
        if (listView != null && listView.getBottom() > getHeight()) {
            scrollBy(0, clampScrollDelta(listView.getTop()));
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With fewer than two children there is nothing to coordinate.
        if (getChildCount() < 2 || scrollSecondView) {
            return false;
        }

        // The children are found by index, so the layout must put the NestedScrollView first and
        // the ListView second, or these casts fail.
        if (listView == null || nestedScrollView == null) {
            nestedScrollView = (NestedScrollView)getChildAt(0);
            listView = (ListView) getChildAt(1);
        }
        //判断该事件是否发生在头部或listView内，若都不在，则不拦截事件
        if ( ! isTouchInView( nestedScrollView, ev ) &&
                ! isTouchInView( listView, ev ) )
            return false;

        int touchAction = ev.getAction() & MotionEvent.ACTION_MASK;
        switch (touchAction) {
            case MotionEvent.ACTION_DOWN:
                // Each gesture starts with a fresh baseline and tracker. Touching down during a
                // fling counts as a drag, so that gesture catches the fling.
                lastTouchY = (int) ev.getY();
                resetVelocityTracker();
                velocityTracker.addMovement(ev);
                isDragging = !scroller.isFinished();
                break;
            case MotionEvent.ACTION_MOVE:
                int y = (int) ev.getY();
                int deltaY = y - lastTouchY;
                // Movement is measured from lastTouchY and ignored until it goes beyond the touch
                // slop. A negative deltaY means the finger is moving up.
                if (Math.abs(deltaY) > touchSlop) {
                    ensureVelocityTracker();
                    velocityTracker.addMovement(ev);
                    if (deltaY < 0) {
                        if (isTouchInView(nestedScrollView, ev))
                        {
                            //如果事件发生在头部，判断子View能否向上滚动，若不能，拦截事件
                            if ( !nestedScrollView.canScrollVertically(DIRECTION_DOWN)
                                    && canScrollVertically( DIRECTION_DOWN ) ) {
                                // Resetting the baseline here means the first scroll step in
                                // onTouchEvent leaves out the slop distance.
                                lastTouchY = (int) ev.getY();
                                isDragging = true;
                            }
                        }
                        else if (isTouchInView(listView, ev))
                        {
                            //如果事件发生在listView内，判断本View能否继续滚动，若能，拦截事件
                            if ( canScrollVertically(DIRECTION_DOWN) ) {
                                // lastTouchY is not reset in this case, so the first scroll step
                                // includes the distance already moved.
                                isDragging = true;
                            }
                        }
                        else {
                            isDragging = false;
                            lastTouchY = y;
                        }
                    } else if (deltaY > 0) {
                        if (isTouchInView(nestedScrollView, ev))
                        {
                            //如果事件发生在头部，判断本View能否向顶部滚动，若能，拦截事件
                            if ( canScrollVertically( DIRECTION_UP ) ) {
                                isDragging = true;
                            }
                        }
                        else if (isTouchInView(listView, ev))
                        {
                            //如果事件发生在listView内，判断listView能否向下滚动，若不能，拦截事件
                            if ( ! listView.canScrollVertically(DIRECTION_UP) &&
                                    canScrollVertically( DIRECTION_UP ) ) {
                                lastTouchY = (int) ev.getY();
                                isDragging = true;
                            }
                        }
                        else isDragging = false;
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isDragging = false;
                recycleVelocityTracker();
                break;
        }
        // Returning true sends the rest of the gesture to onTouchEvent and a cancel to the child.
        return isDragging;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int count = getChildCount();
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        // GONE children are skipped and take no space. Each visible child starts below the one
        // before it, including both vertical margins, so the stack can be taller than this view,
        // and scrolling reveals the rest.
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                int width = child.getMeasuredWidth();
                int height = child.getMeasuredHeight();
                // The cast works because both generateLayoutParams overrides produce
                // MarginLayoutParams.
                MarginLayoutParams params = (MarginLayoutParams) child.getLayoutParams();
                int childLeft = paddingLeft + params.leftMargin;
                int childTop = paddingTop + params.topMargin;
                child.layout(childLeft, childTop, childLeft + width, childTop + height);
                paddingTop += height + params.topMargin + params.bottomMargin;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getChildCount();
        View child;
        for (int i = 0; i < count; i++) {
            child = getChildAt(i);
            // Each child is measured against the full parent height with 0 height used, so every
            // child can be as tall as this view. This view's own size comes from the specs through
            // super.onMeasure.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        if (scrollListener != null) {
            scrollListener.onScrollChanged(l, t, oldl, oldt);
        }

        // The header's height is read once, on the first scroll, and cached from then on.
        if(headerHeight == 0) {
            if(nestedScrollView == null){
                nestedScrollView = (NestedScrollView)getChildAt(0);
            }
            headerHeight = nestedScrollView.getHeight();
        }

        // For example, with a 600px header, t=650 sets the flag to 1 and t=599 sets it to 0.
        if (t >= headerHeight) {
            headerScrolledOut = 1;
        } else {
            headerScrolledOut = 0;
        }
        super.onScrollChanged(l, t, oldl, oldt);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        ensureVelocityTracker();
        velocityTracker.addMovement(event);
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // A touch during a fling stops the fling where it is and continues as a drag from
                // that point.
                isDragging = !scroller.isFinished();
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                lastTouchY = (int) event.getY();
                break;

            case MotionEvent.ACTION_MOVE:
                if (isDragging) {
                    int eventY = (int) event.getY(0);
                    int currentDeltaY = eventY - lastTouchY;
                    // When the finger moves down, the container is about to scroll back toward the
                    // header. The header content is first moved to its end, and the list is reset
                    // to its first row, so the two parts join without a gap.
                    if (currentDeltaY > 0) {
                        if (null != nestedScrollView) {
                            nestedScrollView.fullScroll(View.FOCUS_DOWN);
                        }
                    }
                    listView.setSelection(0);
                    // The content moves opposite to the finger. A finger that moves down 30px
                    // gives a step of -30, which scrollBy then applies.
                    int deltaY = clampScrollDelta(-currentDeltaY);
                    if (deltaY != 0) {
                        int oldScrollY = getScrollY();
                        scrollBy(0,deltaY);
                        onScrollChanged(getScrollX(), getScrollY(),getScrollX(), oldScrollY);
                    }
                    lastTouchY = eventY;
                }
                break;

            case MotionEvent.ACTION_UP:
                if (isDragging) {
                    // Velocity is measured in pixels per second and capped at the system maximum.
                    // Flings below the minimum are dropped, and the sign is flipped because
                    // scrolling runs opposite to the finger.
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    int initVelocityY = (int) velocityTracker.getYVelocity(0);
                    if (Math.abs(initVelocityY) > minFlingVelocity) {
                        flingScroll(-initVelocityY);
                    }
                    recycleVelocityTracker();
                }
                break;

            case MotionEvent.ACTION_CANCEL:
                recycleVelocityTracker();
                break;
        }
        // Every event is consumed, including ACTION_DOWN, so the rest of the gesture keeps coming
        // to this view.
        return true;
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // Once a child forbids interception, this view stops tracking the gesture, so its velocity
        // samples are released.
        if (disallowIntercept) {
            recycleVelocityTracker();
        }
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }

    public void setOnScrollListener(ScrollListener listener) {
        scrollListener = listener;
    }

    public DetailScrollView(Context context) {
        super(context);
        initFields();
    }

    public DetailScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFields();
    }

    public DetailScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initFields();
    }

    public interface ScrollListener {
        void onScrollChanged(int x, int y, int oldx, int oldy);
    }

    public void setScrollSecondView(boolean enable) {
        scrollSecondView = enable;
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new MarginLayoutParams(p);
    }
}
