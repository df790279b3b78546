/*
 * Stand-in for EasyNavigationBar (com.next.easynavigation, JitPack only, not served here).
 * Own code written from the callers (MainActivity): a bottom tab bar on Android's own widgets. It hosts the
 * fragments in a ViewPager above a row of tabs (icon + title), switches the page when a tab is clicked, tells an
 * OnTabClickListener about selects and re-selects (returning true stops the switch), and shows a red hint point or
 * a message count on a tab.
 */
package com.next.easynavigation.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

public class EasyNavigationBar extends LinearLayout {

    /** Tab clicks. Returning true consumes the click: the page is not switched. */
    public interface OnTabClickListener {
        boolean onTabSelectEvent(View view, int position);

        boolean onTabReSelectEvent(View view, int position);
    }

    private String[] titleItems = new String[0];
    private int[] normalIconItems = new int[0];
    private int[] selectIconItems = new int[0];
    private List<Fragment> fragmentList = new ArrayList<>();
    private FragmentManager fragmentManager;
    private int normalTextColor = Color.GRAY;
    private int selectTextColor = Color.BLACK;
    private int tabTextSize = 10;
    private int navigationHeight = 50;
    private int iconSize = 22;
    private boolean canScroll;
    private boolean smoothScroll;
    private int lineColor = Color.LTGRAY;
    private int lineHeight = 1;
    private OnTabClickListener onTabClickListener;

    private PagerView viewPager;
    private final List<ImageView> tabList = new ArrayList<>();
    private final List<TextView> titleList = new ArrayList<>();
    private final List<View> hintPointList = new ArrayList<>();
    private final List<TextView> msgPointList = new ArrayList<>();
    private int currentPosition;

    public EasyNavigationBar(Context context) {
        this(context, null);
    }

    public EasyNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public EasyNavigationBar titleItems(String[] titleItems) {
        this.titleItems = titleItems;
        return this;
    }

    public EasyNavigationBar normalIconItems(int[] normalIconItems) {
        this.normalIconItems = normalIconItems;
        return this;
    }

    public EasyNavigationBar selectIconItems(int[] selectIconItems) {
        this.selectIconItems = selectIconItems;
        return this;
    }

    public EasyNavigationBar fragmentList(List<Fragment> fragmentList) {
        this.fragmentList = fragmentList;
        return this;
    }

    public EasyNavigationBar fragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
        return this;
    }

    public EasyNavigationBar normalTextColor(int normalTextColor) {
        this.normalTextColor = normalTextColor;
        return this;
    }

    public EasyNavigationBar selectTextColor(int selectTextColor) {
        this.selectTextColor = selectTextColor;
        return this;
    }

    /** in sp */
    public EasyNavigationBar tabTextSize(int tabTextSize) {
        this.tabTextSize = tabTextSize;
        return this;
    }

    /** in dp */
    public EasyNavigationBar navigationHeight(int navigationHeight) {
        this.navigationHeight = navigationHeight;
        return this;
    }

    /** in dp */
    public EasyNavigationBar iconSize(int iconSize) {
        this.iconSize = iconSize;
        return this;
    }

    /** whether the pages can be swiped */
    public EasyNavigationBar canScroll(boolean canScroll) {
        this.canScroll = canScroll;
        return this;
    }

    /** whether switching pages is animated */
    public EasyNavigationBar smoothScroll(boolean smoothScroll) {
        this.smoothScroll = smoothScroll;
        return this;
    }

    public EasyNavigationBar lineColor(int lineColor) {
        this.lineColor = lineColor;
        return this;
    }

    /** in dp */
    public EasyNavigationBar lineHeight(int lineHeight) {
        this.lineHeight = lineHeight;
        return this;
    }

    public void setOnTabClickListener(OnTabClickListener onTabClickListener) {
        this.onTabClickListener = onTabClickListener;
    }

    /** Builds the pager and the tab row from the items given so far. */
    public EasyNavigationBar build() {
        removeAllViews();
        tabList.clear();
        titleList.clear();
        hintPointList.clear();
        msgPointList.clear();

        viewPager = new PagerView(getContext());
        viewPager.setId(View.generateViewId());
        viewPager.scrollable = canScroll;
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        if (fragmentManager != null) {
            viewPager.setAdapter(new FragmentPagerAdapter(fragmentManager) {
                @Override
                public Fragment getItem(int position) {
                    return fragmentList.get(position);
                }

                @Override
                public int getCount() {
                    return fragmentList.size();
                }
            });
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                updateTabs();
            }
        });

        View line = new View(getContext());
        line.setBackgroundColor(lineColor);
        addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, Math.max(1, dp(lineHeight))));

        LinearLayout tabRow = new LinearLayout(getContext());
        tabRow.setOrientation(HORIZONTAL);
        tabRow.setBackgroundColor(Color.WHITE);
        addView(tabRow, new LayoutParams(LayoutParams.MATCH_PARENT, dp(navigationHeight)));

        int count = Math.max(titleItems.length, normalIconItems.length);
        for (int i = 0; i < count; i++) {
            final int position = i;
            FrameLayout tab = new FrameLayout(getContext());
            LinearLayout content = new LinearLayout(getContext());
            content.setOrientation(VERTICAL);
            content.setGravity(Gravity.CENTER);
            tab.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));

            ImageView icon = new ImageView(getContext());
            content.addView(icon, new LinearLayout.LayoutParams(dp(iconSize), dp(iconSize)));
            TextView title = new TextView(getContext());
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, tabTextSize);
            title.setGravity(Gravity.CENTER);
            if (i < titleItems.length) {
                title.setText(titleItems[i]);
            }
            content.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            View hintPoint = new View(getContext());
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(Color.RED);
            hintPoint.setBackground(dot);
            hintPoint.setVisibility(GONE);
            FrameLayout.LayoutParams hintParams = new FrameLayout.LayoutParams(dp(8), dp(8),
                    Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            hintParams.topMargin = dp(4);
            hintParams.leftMargin = dp(iconSize) / 2 + dp(2);
            tab.addView(hintPoint, hintParams);

            TextView msgPoint = new TextView(getContext());
            GradientDrawable badge = new GradientDrawable();
            badge.setCornerRadius(dp(8));
            badge.setColor(Color.RED);
            msgPoint.setBackground(badge);
            msgPoint.setTextColor(Color.WHITE);
            msgPoint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
            msgPoint.setGravity(Gravity.CENTER);
            msgPoint.setMinWidth(dp(16));
            msgPoint.setPadding(dp(3), 0, dp(3), 0);
            msgPoint.setVisibility(GONE);
            FrameLayout.LayoutParams msgParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, dp(16), Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            msgParams.topMargin = dp(2);
            msgParams.leftMargin = dp(iconSize) / 2 + dp(8);
            tab.addView(msgPoint, msgParams);

            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTabClicked(v, position);
                }
            });
            tabRow.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));

            tabList.add(icon);
            titleList.add(title);
            hintPointList.add(hintPoint);
            msgPointList.add(msgPoint);
        }
        currentPosition = 0;
        updateTabs();
        return this;
    }

    private void onTabClicked(View view, int position) {
        if (position == currentPosition) {
            if (onTabClickListener != null) {
                onTabClickListener.onTabReSelectEvent(view, position);
            }
            return;
        }
        if (onTabClickListener != null && onTabClickListener.onTabSelectEvent(view, position)) {
            return;
        }
        selectTab(position, smoothScroll);
    }

    /** Shows the page of the tab at position. */
    public void selectTab(int position, boolean smoothScroll) {
        if (position < 0 || position >= tabList.size()) {
            return;
        }
        currentPosition = position;
        if (viewPager != null && viewPager.getAdapter() != null && position < viewPager.getAdapter().getCount()) {
            viewPager.setCurrentItem(position, smoothScroll);
        }
        updateTabs();
    }

    /** Shows or hides the red point on a tab. */
    public void setHintPoint(int position, boolean isShow) {
        if (position < 0 || position >= hintPointList.size()) {
            return;
        }
        hintPointList.get(position).setVisibility(isShow ? VISIBLE : GONE);
    }

    /** Shows a message count on a tab; 0 or less hides it. */
    public void setMsgPointCount(int position, int count) {
        if (position < 0 || position >= msgPointList.size()) {
            return;
        }
        TextView msgPoint = msgPointList.get(position);
        if (count <= 0) {
            msgPoint.setVisibility(GONE);
        } else {
            msgPoint.setText(count > 99 ? "99+" : String.valueOf(count));
            msgPoint.setVisibility(VISIBLE);
        }
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    /** The icon views of the tabs, in order. */
    public List<ImageView> getTabList() {
        return tabList;
    }

    private void updateTabs() {
        for (int i = 0; i < tabList.size(); i++) {
            boolean selected = i == currentPosition;
            int[] icons = selected ? selectIconItems : normalIconItems;
            if (i < icons.length) {
                tabList.get(i).setImageResource(icons[i]);
            }
            titleList.get(i).setTextColor(selected ? selectTextColor : normalTextColor);
        }
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    /** A ViewPager whose swiping can be turned off. */
    private static class PagerView extends ViewPager {
        boolean scrollable;

        PagerView(Context context) {
            super(context);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            return scrollable && super.onInterceptTouchEvent(ev);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            return scrollable && super.onTouchEvent(ev);
        }
    }
}
