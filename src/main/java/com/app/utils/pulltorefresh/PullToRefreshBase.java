/*
 * Wraps a content view between a header and a footer that negative padding hides, and reveals them
 * by scrolling the whole container instead of moving the children. Touch interception waits for a
 * downward drag past the touch slop while the content reports it is at its top. The drag then
 * scrolls the container by half the finger distance and moves a four-value state machine that
 * drives the header's label and progress bar. Releasing past the header height enters the
 * refreshing state, keeps the header shown and notifies a listener; onRefreshComplete or reset
 * returns to the rest position. startLoadMore reveals the footer through the same refreshing
 * state, so header and footer refreshes cannot overlap.
 */
package com.app.utils.pulltorefresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.micaihu.R;

/**
 * 下拉刷新容器：头部（下拉刷新）+ 可刷新的内容 View + 底部（加载更多）。
 * 内容 View 到顶后继续下拉露出头部，超过头部高度松手即刷新；刷新完成后调用 {@link #onRefreshComplete()} 收起。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** 拉动距离与手指移动距离之比的倒数 */
    private static final float FRICTION = 2.0f;
    /**
     * Duration in milliseconds of every animated scroll started by smoothScrollTo.
     */
    private static final int SCROLL_DURATION = 200;
    /**
     * Height of both header and footer, and also the pull distance, after friction, needed to
     * reach release-to-refresh.
     */
    private static final int LOADING_LAYOUT_HEIGHT_DP = 60;

    /**
     * Bundle keys for saved state; subclasses writing into the same bundle from onSaveState must
     * avoid these two keys.
     */
    private static final String STATE_SUPER = "ptr_super";
    private static final String STATE_MODE = "ptr_mode";

    /** 可拉动的方向 */
    public enum Mode {
        /** 不能下拉 */
        DISABLED,
        /** 从顶部下拉刷新 */
        PULL_FROM_START
    }

    /** 头部/底部的动画样式 */
    public enum AnimationStyle {
        /** 转圈的进度条 */
        ROTATE
    }

    /** 内容滚动方向 */
    public enum Orientation {
        VERTICAL
    }

    /**
     * RESET is the rest position; PULL_TO_REFRESH is a drag shorter than the header;
     * RELEASE_TO_REFRESH is a drag of at least the header height; REFRESHING holds the header or
     * footer open until onRefreshComplete.
     */
    private enum State {
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
    }

    /**
     * Created by the subclass during construction and placed inside a FrameLayout wrapper that
     * takes the height left between header and footer.
     */
    protected T refreshableView;

    private Mode mode = Mode.PULL_FROM_START;
    private State state = State.RESET;
    /**
     * Chooses which layout setState(REFRESHING) updates and which OnRefreshListener2 method fires;
     * it is true only after startLoadMore and must be set before switching to REFRESHING.
     */
    private boolean refreshingFromEnd;

    private final LoadingLayout headerLayout;
    private final LoadingLayout footerLayout;
    private final int loadingLayoutHeight;
    /**
     * Minimum downward finger travel in pixels before a gesture counts as a pull, so taps and
     * small jitters still reach the content.
     */
    private final int touchSlop;

    /**
     * Y of the ACTION_DOWN; pull distance is measured from here, so the slop distance itself is
     * included in the offset.
     */
    private float initialY;
    private float lastY;
    /**
     * True from the moment the slop is passed until the finger lifts or the gesture is cancelled;
     * while true, interception returns true and children stop receiving the gesture.
     */
    private boolean beingDragged;
    /**
     * The running settle animation, if any; kept so a new drag or animation can cancel it first.
     */
    private ValueAnimator scrollAnimator;

    /**
     * At most one of the two listeners is non-null, because each setter clears the other.
     */
    private OnRefreshListener<T> onRefreshListener;
    private OnRefreshListener2<T> onRefreshListener2;

    public PullToRefreshBase(Context context) {
        this(context, null, Mode.PULL_FROM_START, AnimationStyle.ROTATE);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        this(context, attrs, Mode.PULL_FROM_START, AnimationStyle.ROTATE);
    }

    public PullToRefreshBase(Context context, Mode mode) {
        this(context, null, mode, AnimationStyle.ROTATE);
    }

    public PullToRefreshBase(Context context, Mode mode, AnimationStyle animStyle) {
        this(context, null, mode, animStyle);
    }

    /**
     * Every public constructor delegates here; a null mode falls back to pulling from the start.
     */
    private PullToRefreshBase(Context context, AttributeSet attrs, Mode mode, AnimationStyle animStyle) {
        super(context, attrs);
        setOrientation(VERTICAL);
        this.mode = mode != null ? mode : Mode.PULL_FROM_START;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // 60 dp converted to pixels, e.g. 180 px at a display density of 3.
        loadingLayoutHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                LOADING_LAYOUT_HEIGHT_DP, getResources().getDisplayMetrics());

        // Header and footer each get their own pull and loading strings; the release string is the
        // same for both.
        headerLayout = new LoadingLayout(context, R.string.pulltorefresh_down, R.string.pulltorefresh_ready,
                R.string.pulltorefresh_loading);
        footerLayout = new LoadingLayout(context, R.string.pulltorefresh_up, R.string.pulltorefresh_ready,
                R.string.pulltorefresh_loading_up);

        // The abstract factory runs inside this superclass constructor, so subclass field
        // initializers have not yet run when it is called.
        refreshableView = createRefreshableView(context, attrs);
        FrameLayout wrapper = new FrameLayout(context);
        wrapper.addView(refreshableView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // Order matters: header, then the wrapper weighted to take all remaining space, then
        // footer, so header and footer sit just outside the content area.
        super.addView(headerLayout, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, loadingLayoutHeight));
        super.addView(wrapper, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        super.addView(footerLayout, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, loadingLayoutHeight));
        // 头部和底部藏在可见区域之外，拉动时通过滚动露出
        setPadding(0, -loadingLayoutHeight, 0, -loadingLayoutHeight);
    }

    /**
     * 创建可刷新的内容 View
     */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /**
     * 内容是否已滚动到顶部（可以开始下拉）
     */
    protected abstract boolean isReadyForPullStart();

    /**
     * 内容是否已滚动到底部
     */
    protected abstract boolean isReadyForPullEnd();

    /**
     * 内容的滚动方向
     */
    public abstract Orientation getPullToRefreshScrollDirection();

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setMode(Mode mode) {
        // Unlike the constructor, a null mode here disables pulling.
        this.mode = mode != null ? mode : Mode.DISABLED;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
        onRefreshListener2 = null;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        onRefreshListener2 = listener;
        onRefreshListener = null;
    }

    public OnRefreshListener2<T> getOnRefreshListener2() {
        return onRefreshListener2;
    }

    /**
     * 头部和底部文字设置（两者一起）
     */
    public ILoadingLayout getLoadingLayoutProxy() {
        return getLoadingLayoutProxy(true, true);
    }

    /**
     * 头部和/或底部文字设置
     */
    public ILoadingLayout getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
        // A fresh proxy on each call, holding the live layouts; with both flags false the returned
        // proxy changes nothing.
        LoadingLayoutProxy proxy = new LoadingLayoutProxy();
        if (includeStart) {
            proxy.addLayout(headerLayout);
        }
        if (includeEnd) {
            proxy.addLayout(footerLayout);
        }
        return proxy;
    }

    /**
     * 是否正在刷新或加载更多
     */
    public boolean isRefreshing() {
        return state == State.REFRESHING;
    }

    /**
     * 刷新或加载更多结束，收起头部/底部
     */
    public void onRefreshComplete() {
        // Ignored unless refreshing; the state goes to RESET before the scroll, so pulling is
        // allowed again at once and both layouts restore their pull labels while the collapse
        // animates.
        if (state == State.REFRESHING) {
            setState(State.RESET);
            smoothScrollTo(0);
        }
    }

    /**
     * 立即回到初始状态（不做动画）
     */
    public void reset() {
        // Cancelling first stops an in-flight animation from moving the view again after the jump
        // to 0.
        cancelScroll();
        beingDragged = false;
        setState(State.RESET);
        scrollTo(0, 0);
    }

    /**
     * 开始加载更多：显示底部的加载中，并进入刷新状态直到 {@link #onRefreshComplete()}
     */
    public void startLoadMore() {
        // No-op while a refresh is already running.
        if (state == State.REFRESHING) {
            return;
        }
        // Set before setState so REFRESHING shows the footer's progress rather than the header's;
        // no refresh listener is called here, and a positive scroll of the header height reveals
        // the footer.
        refreshingFromEnd = true;
        setState(State.REFRESHING);
        smoothScrollTo(loadingLayoutHeight);
    }

    /**
     * 保存状态的扩展点
     */
    protected void onSaveState(Bundle outState) {
    }

    /**
     * 恢复状态的扩展点
     */
    protected void onRestoreState(Bundle savedInstanceState) {
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        // The super state is nested in a Bundle next to the mode's ordinal, and subclasses add
        // their own keys through onSaveState.
        bundle.putParcelable(STATE_SUPER, super.onSaveInstanceState());
        bundle.putInt(STATE_MODE, mode.ordinal());
        onSaveState(bundle);
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            // Falls back to the current mode when the key is absent; the subclass hook runs before
            // the superclass restores its own state.
            mode = Mode.values()[bundle.getInt(STATE_MODE, mode.ordinal())];
            onRestoreState(bundle);
            super.onRestoreInstanceState(bundle.getParcelable(STATE_SUPER));
            return;
        }
        super.onRestoreInstanceState(state);
    }

    private boolean canPull() {
        // Pulls are tracked only when enabled and not already refreshing; otherwise both touch
        // methods return false and touches go to the content.
        return mode == Mode.PULL_FROM_START && state != State.REFRESHING;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!canPull()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialY = lastY = event.getY();
                beingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float y = event.getY();
                // Only a downward move past the slop counts, and only while the content is at its
                // top; an upward move or a scrolled list leaves the gesture to the child.
                if (!beingDragged && y - initialY > touchSlop && isReadyForPullStart()) {
                    beingDragged = true;
                    lastY = y;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                beingDragged = false;
                break;
            default:
                break;
        }
        // Returning true takes the rest of the gesture from the children and routes it to
        // onTouchEvent.
        return beingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!canPull()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Claiming ACTION_DOWN only when the content is at its top lets this view receive
                // the following moves when no child took the touch.
                if (!isReadyForPullStart()) {
                    return false;
                }
                initialY = lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                lastY = event.getY();
                // Repeats the slop check for gestures that reach this view directly, without
                // interception.
                if (!beingDragged && lastY - initialY > touchSlop && isReadyForPullStart()) {
                    beingDragged = true;
                }
                if (beingDragged) {
                    // Offset is half the finger travel, floored at 0: with a 180 px header, a 400
                    // px drag gives 200 and release-to-refresh, while a 300 px drag gives 150 and
                    // pull-to-refresh.
                    int offset = Math.round(Math.max(0f, lastY - initialY) / FRICTION);
                    // Stops any settle animation so it does not fight the finger; the negative
                    // scroll moves the content down and shows the header.
                    cancelScroll();
                    scrollTo(0, -offset);
                    setState(offset >= loadingLayoutHeight ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (beingDragged) {
                    beingDragged = false;
                    // Releasing after reaching the header height starts a refresh held at exactly
                    // the header height; any shorter pull collapses back to 0.
                    if (state == State.RELEASE_TO_REFRESH) {
                        // Cleared before setState so the header, not the footer, shows progress
                        // and the pull-down callback fires.
                        refreshingFromEnd = false;
                        setState(State.REFRESHING);
                        smoothScrollTo(-loadingLayoutHeight);
                        notifyRefresh();
                    } else {
                        setState(State.RESET);
                        smoothScrollTo(0);
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    private void notifyRefresh() {
        // The single-callback listener wins if set; otherwise the two-callback listener's method
        // is picked by refreshingFromEnd.
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        } else if (onRefreshListener2 != null) {
            if (refreshingFromEnd) {
                onRefreshListener2.onPullUpToRefresh(this);
            } else {
                onRefreshListener2.onPullDownToRefresh(this);
            }
        }
    }

    private void setState(State newState) {
        // Move events set the same state over and over; the early return stops the layouts from
        // being updated each time.
        if (state == newState) {
            return;
        }
        state = newState;
        switch (newState) {
            case PULL_TO_REFRESH:
                headerLayout.pullToRefresh();
                break;
            case RELEASE_TO_REFRESH:
                headerLayout.releaseToRefresh();
                break;
            // refreshingFromEnd picks the layout that shows the progress bar, so callers set it
            // before entering this state.
            case REFRESHING:
                (refreshingFromEnd ? footerLayout : headerLayout).refreshing();
                break;
            case RESET:
            default:
                // Both layouts are restored, since either one may have been refreshing.
                headerLayout.reset();
                footerLayout.reset();
                break;
        }
    }

    private void cancelScroll() {
        if (scrollAnimator != null) {
            scrollAnimator.cancel();
            scrollAnimator = null;
        }
    }

    private void smoothScrollTo(int y) {
        // Cancelling first means two animators never drive the scroll at once; if the view is
        // already at the target, no animator is created.
        cancelScroll();
        if (getScrollY() == y) {
            return;
        }
        scrollAnimator = ValueAnimator.ofInt(getScrollY(), y);
        scrollAnimator.setDuration(SCROLL_DURATION);
        scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo(0, (Integer) animation.getAnimatedValue());
            }
        });
        scrollAnimator.start();
    }

    /**
     * 刷新回调
     */
    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * 下拉刷新和上拉加载分开回调
     */
    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * 列表最后一项可见时回调
     */
    public interface OnLastItemVisibleListener {
        void onLastItemVisible();
    }

    /**
     * 头部/底部：转圈进度 + 提示文字 + 上次更新时间
     */
    public static class LoadingLayout extends FrameLayout implements ILoadingLayout {

        private final ProgressBar progressBar;
        private final TextView labelView;
        private final TextView lastUpdatedView;
        /**
         * Stored texts: a change takes effect the next time its state is entered, or at once where
         * a setter below shows it.
         */
        private CharSequence pullLabel;
        private CharSequence releaseLabel;
        private CharSequence refreshingLabel;

        /**
         * Package-private, so only code in this package can construct one; the three string
         * resources are read once here.
         */
        LoadingLayout(Context context, int pullRes, int releaseRes, int refreshingRes) {
            super(context);
            pullLabel = context.getString(pullRes);
            releaseLabel = context.getString(releaseRes);
            refreshingLabel = context.getString(refreshingRes);

            LinearLayout content = new LinearLayout(context);
            content.setOrientation(HORIZONTAL);
            content.setGravity(Gravity.CENTER_VERTICAL);
            progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
            progressBar.setVisibility(GONE);
            content.addView(progressBar);

            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(VERTICAL);
            texts.setGravity(Gravity.CENTER_HORIZONTAL);
            labelView = new TextView(context);
            lastUpdatedView = new TextView(context);
            lastUpdatedView.setVisibility(GONE);
            texts.addView(labelView);
            texts.addView(lastUpdatedView);
            content.addView(texts);

            addView(content, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            // Starts with the progress bar hidden and the pull text shown.
            reset();
        }

        @Override
        public void setPullLabel(CharSequence label) {
            pullLabel = label;
            // The visible text is replaced only while the progress bar is hidden, so an active
            // refresh keeps its loading text.
            if (progressBar.getVisibility() != VISIBLE) {
                labelView.setText(label);
            }
        }

        @Override
        public void setReleaseLabel(CharSequence label) {
            // Only stored; it appears on the next switch to release-to-refresh.
            releaseLabel = label;
        }

        @Override
        public void setRefreshingLabel(CharSequence label) {
            refreshingLabel = label;
            // Shown at once only while the progress bar is visible, that is while refreshing.
            if (progressBar.getVisibility() == VISIBLE) {
                labelView.setText(label);
            }
        }

        @Override
        public void setLastUpdatedLabel(CharSequence label) {
            lastUpdatedView.setText(label);
            // An empty or null label hides the second text line entirely.
            lastUpdatedView.setVisibility(TextUtils.isEmpty(label) ? GONE : VISIBLE);
        }

        void pullToRefresh() {
            progressBar.setVisibility(GONE);
            labelView.setText(pullLabel);
        }

        void releaseToRefresh() {
            // Progress visibility is left as it is, because both reset and pull-to-refresh have
            // already hidden it.
            labelView.setText(releaseLabel);
        }

        void refreshing() {
            progressBar.setVisibility(VISIBLE);
            labelView.setText(refreshingLabel);
        }

        /**
         * 回到初始的提示
         */
        public void reset() {
            progressBar.setVisibility(GONE);
            labelView.setText(pullLabel);
        }
    }
}
