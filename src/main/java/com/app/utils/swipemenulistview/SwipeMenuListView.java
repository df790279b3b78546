/*
 * ListView whose rows slide left to show a menu of image buttons. setAdapter wraps the adapter so
 * that every row is a SwipeMenuLayout: a menu built by the SwipeMenuCreator behind the adapter's
 * own content view. Interception records the pressed row. A mostly horizontal move past touchSlop
 * starts a swipe that moves the row's content by the finger's distance. On release the row opens
 * or closes by whether more than half the menu shows. openedView tracks the row that was last
 * opened, and touching another row first closes it. Recycled rows are closed at once in getView.
 */
package com.app.utils.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

/**
 * 列表项可以向左滑出菜单的 ListView
 */
public class SwipeMenuListView extends ListView {

    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;
    private OnSwipeListener onSwipeListener;
    /**
     * Stays as last set across gestures; a value chosen in onSwipeStart for one row also applies
     * to later rows until it is changed.
     */
    private boolean swipeEnabled = true;

    private final int touchSlop;
    private float downX;
    private float downY;
    /**
     * INVALID_POSITION when the down point is not on a row.
     */
    private int touchPosition = INVALID_POSITION;
    /**
     * The row under the last down, or null when that row is not a SwipeMenuLayout or no row was
     * hit.
     */
    private SwipeMenuLayout touchView;
    /**
     * The row left open by the last swipe, cleared when it closes or is recycled.
     */
    private SwipeMenuLayout openedView;
    private boolean swiping;
    /**
     * The swipe decision is taken once per gesture; after it, checkSwipeStart stops testing until
     * the next down.
     */
    private boolean swipeChecked;
    /**
     * The row's offset when the swipe began, so dragging an already open row continues from its
     * open position.
     */
    private int startOffset;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.onMenuItemClickListener = listener;
    }

    public void setOnSwipeListener(OnSwipeListener listener) {
        this.onSwipeListener = listener;
    }

    /**
     * 是否允许侧滑（可在 onSwipeStart 中按列表项决定）
     */
    public void setSwipeEnabled(boolean enabled) {
        this.swipeEnabled = enabled;
    }

    /**
     * 最近一次按下的列表项
     */
    public SwipeMenuLayout getSwipeMenuLayout() {
        return touchView;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Every adapter is wrapped so that getView can return SwipeMenuLayout rows; getAdapter
        // therefore returns the wrapper, while null is passed through unwrapped.
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            onDown(ev);
            // Touching another row while a menu is open closes that menu and intercepts the whole
            // gesture, so the touched row gets no press or click from it.
            if (openedView != null && openedView != touchView) {
                // 点到别处时先收起已打开的菜单
                closeOpenedMenu();
                return true;
            }
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && checkSwipeStart(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The down was normally recorded during interception; it is recorded again here
                // only when no row was captured then.
                if (touchView == null) {
                    onDown(ev);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!swiping && checkSwipeStart(ev)) {
                    // When the swipe starts here, ListView receives a CANCEL copy so its own
                    // scrolling and pressed state end. The copy is recycled because it came from
                    // obtain().
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (swiping) {
                    // Example: a start offset of 0 and a finger 80 px left of downX give offset
                    // 80, so the content moves 80 px left. setOffset clamps the value to the menu
                    // width.
                    touchView.setOffset(startOffset - (int) (ev.getX() - downX));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (swiping) {
                    swiping = false;
                    // The menu opens when more than half of it shows: with a 200 px menu, an
                    // offset of 120 opens and 90 closes.
                    boolean open = touchView.getOffset() > touchView.getMenuWidth() / 2;
                    if (open) {
                        touchView.open();
                        openedView = touchView;
                    } else {
                        touchView.close();
                        // Closing the row that was open clears openedView; another open row stays
                        // tracked.
                        if (openedView == touchView) {
                            openedView = null;
                        }
                    }
                    if (onSwipeListener != null) {
                        // Listeners hear the end of the swipe first, then the open or closed
                        // result.
                        onSwipeListener.onSwipeEnd(touchPosition);
                        onSwipeListener.onMenuStateChanged(open);
                    }
                    // The release is consumed, so ListView does not turn the end of a swipe into a
                    // click.
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void onDown(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        swiping = false;
        swipeChecked = false;
        // pointToPosition gives INVALID_POSITION (-1) off the rows. getChildAt then gets a
        // negative index and returns null, so touchView becomes null.
        touchPosition = pointToPosition((int) downX, (int) downY);
        View child = getChildAt(touchPosition - getFirstVisiblePosition());
        touchView = child instanceof SwipeMenuLayout ? (SwipeMenuLayout) child : null;
    }

    /**
     * 横向移动超过阈值时开始侧滑
     */
    private boolean checkSwipeStart(MotionEvent ev) {
        if (swiping) {
            return true;
        }
        // No swipe after the decision is taken, with no captured row, or when the row's menu has
        // zero width, e.g. when no SwipeMenuCreator was set.
        if (swipeChecked || touchView == null || touchView.getMenuWidth() == 0) {
            return false;
        }
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        // Vertical movement past the slop first makes the gesture a list scroll for the rest of
        // its length.
        if (Math.abs(dy) > touchSlop) {
            swipeChecked = true;
            return false;
        }
        // Below the slop horizontally, the check stays open and is repeated on the next move.
        if (Math.abs(dx) <= touchSlop) {
            return false;
        }
        swipeChecked = true;
        // onSwipeStart runs before swipeEnabled is read, so the listener can enable or disable
        // swiping for the row at touchPosition.
        if (onSwipeListener != null) {
            onSwipeListener.onSwipeStart(touchPosition);
        }
        if (!swipeEnabled) {
            return false;
        }
        startOffset = touchView.getOffset();
        // downX moves to the point where the swipe starts, so the content does not jump by the
        // slop distance when it first moves.
        downX = ev.getX();
        swiping = true;
        // Ancestors, such as a ViewPager, are told not to intercept the rest of this gesture.
        getParent().requestDisallowInterceptTouchEvent(true);
        return true;
    }

    private void closeOpenedMenu() {
        if (openedView != null) {
            openedView.close();
            openedView = null;
            if (onSwipeListener != null) {
                // Listeners hear "closed" only when a menu was actually open.
                onSwipeListener.onMenuStateChanged(false);
            }
        }
    }

    private View createMenuView(final SwipeMenuLayout layout) {
        LinearLayout menuView = new LinearLayout(getContext());
        menuView.setOrientation(LinearLayout.HORIZONTAL);
        // Without a creator, the menu is an empty LinearLayout of width 0, so checkSwipeStart
        // never allows a swipe on that row.
        if (menuCreator == null) {
            return menuView;
        }
        // Each new row gets its own SwipeMenu from the creator. Recycled rows keep theirs, so the
        // menu is not rebuilt for a new position.
        final SwipeMenu menu = new SwipeMenu(getContext());
        menuCreator.create(menu);
        for (int i = 0; i < menu.getMenuItems().size(); i++) {
            SwipeMenuItem item = menu.getMenuItems().get(i);
            ImageView itemView = new ImageView(getContext());
            itemView.setBackground(item.getBackground());
            itemView.setImageDrawable(item.getIcon());
            itemView.setScaleType(ImageView.ScaleType.CENTER);
            final int index = i;
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onMenuItemClickListener != null) {
                        // The position is read from the layout at click time, so a recycled row
                        // reports the item it shows now.
                        onMenuItemClickListener.onMenuItemClick(layout.getPosition(), menu, index);
                    }
                    closeOpenedMenu();
                    // Closes this row even when openedView points elsewhere, after the tracked
                    // open menu has been closed.
                    layout.close();
                }
            });
            // Each button takes the item's width and the row's full height.
            menuView.addView(itemView, new LinearLayout.LayoutParams(item.getWidth(),
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return menuView;
    }

    /**
     * 列表项外层：菜单在右侧，内容在上层，左移内容露出菜单
     */
    public static class SwipeMenuLayout extends FrameLayout {

        private View menuView;
        private View contentView;
        private int position;
        private int offset;

        SwipeMenuLayout(Context context) {
            super(context);
        }

        void setMenuView(View view) {
            menuView = view;
            // Added at index 0, so it is drawn beneath the content, at the right edge through
            // Gravity.END.
            addView(view, 0, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, Gravity.END));
        }

        void setContentView(View view) {
            // When the adapter returns the same view it was given, it is already attached and is
            // not added again.
            if (contentView == view) {
                return;
            }
            if (contentView != null) {
                removeView(contentView);
            }
            contentView = view;
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            // The content fills the row's width but keeps the height from its own layout params,
            // or wraps when it has none.
            addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    lp != null ? lp.height : ViewGroup.LayoutParams.WRAP_CONTENT));
            // The current offset is applied to new content; a recycled row was reset to 0 by
            // closeNow().
            view.setTranslationX(-offset);
        }

        View getContentView() {
            return contentView;
        }

        @Override
        protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
            if (child != menuView || contentView == null) {
                return super.drawChild(canvas, child, drawingTime);
            }
            // the menu shows only where the content has moved off it
            canvas.save();
            // translationX is zero or negative. Example: a row 1080 px wide with the content moved
            // -200 clips the menu to the area from 880 to 1080.
            canvas.clipRect(contentView.getRight() + contentView.getTranslationX(), 0, getWidth(), getHeight());
            boolean more = super.drawChild(canvas, child, drawingTime);
            canvas.restore();
            return more;
        }

        int getPosition() {
            return position;
        }

        void setPosition(int position) {
            this.position = position;
        }

        int getMenuWidth() {
            // Before layout the width is 0, so it is estimated from the children's layout param
            // widths, with negative ones such as MATCH_PARENT counted as 0. Example: two 180 px
            // items give 360.
            if (menuView.getWidth() > 0) {
                return menuView.getWidth();
            }
            int width = 0;
            if (menuView instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) menuView;
                for (int i = 0; i < group.getChildCount(); i++) {
                    width += Math.max(0, group.getChildAt(i).getLayoutParams().width);
                }
            }
            return width;
        }

        int getOffset() {
            return offset;
        }

        void setOffset(int value) {
            // Kept between 0 (closed) and the menu width (fully open); the content always moves by
            // -offset.
            offset = Math.max(0, Math.min(value, getMenuWidth()));
            contentView.setTranslationX(-offset);
        }

        void open() {
            offset = getMenuWidth();
            // offset jumps to its final value at once, while the content animates there over 150
            // ms.
            contentView.animate().translationX(-offset).setDuration(150).start();
        }

        void close() {
            offset = 0;
            contentView.animate().translationX(0).setDuration(150).start();
        }

        void closeNow() {
            // No animation and any running one is cancelled, so a recycled row is closed before it
            // shows new data.
            offset = 0;
            contentView.animate().cancel();
            contentView.setTranslationX(0);
        }
    }

    /**
     * 把每个列表项包进 SwipeMenuLayout
     */
    private class MenuAdapter implements WrapperListAdapter {

        private final ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SwipeMenuLayout layout;
            if (convertView instanceof SwipeMenuLayout) {
                layout = (SwipeMenuLayout) convertView;
                // A recycled row is closed instantly and no longer counts as open, so an open menu
                // never carries over to another item.
                layout.closeNow();
                if (layout == openedView) {
                    openedView = null;
                }
                // The wrapped adapter gets the previous inner content as its convertView, so its
                // own recycling still works.
                layout.setContentView(adapter.getView(position, layout.getContentView(), layout));
            } else {
                layout = new SwipeMenuLayout(getContext());
                // A new row gets a menu once, created before its content so the menu sits
                // underneath.
                layout.setMenuView(createMenuView(layout));
                layout.setContentView(adapter.getView(position, null, layout));
            }
            // Refreshed for every bind, so menu clicks report the current item.
            layout.setPosition(position);
            return layout;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // Observers are attached to the wrapped adapter, so its notifyDataSetChanged reaches
            // the list directly.
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            // View types come from the wrapped adapter, so a recycled layout is handed back only
            // for rows of the same type and its inner content view matches.
            return adapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return adapter.isEmpty();
        }
    }

    /**
     * 菜单项点击
     */
    public interface OnMenuItemClickListener {
        /**
         * position is the list item index read from the row when the button is tapped; index is
         * the button's place in the menu.
         */
        void onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    /**
     * 侧滑过程
     */
    public interface OnSwipeListener {
        /**
         * Called each time a horizontal move passes the slop, before swipeEnabled is checked, so
         * it fires even when the swipe is then refused.
         */
        void onSwipeStart(int position);

        /**
         * Called only on release or cancel after a swipe actually ran.
         */
        void onSwipeEnd(int position);

        /**
         * Called after each released swipe with its result, and with false when another row's tap
         * or a menu button closes the open menu.
         */
        void onMenuStateChanged(boolean isShow);
    }
}
