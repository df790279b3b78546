/*
 * Keeps the collapsible header and the tab pages in step when the user switches tabs. On each page
 * selection it records the index and looks up that page's ScrollTabHolder in the adapter's
 * registry. It then tells that holder how much of the header is still showing, so the page can
 * align its content, and fires the optional callback. Scroll-progress and scroll-state events are
 * ignored.
 */
package com.app.utils.scroll;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import androidx.collection.SparseArrayCompat;

public class PageChangeListener implements ViewPager.OnPageChangeListener {

    /**
     * Tracking tag for logging.
     */
    public static final String TAG = "e";

    protected View headerView;//头部View
    /**
     * The page count is read from the adapter once, at construction.
     */
    protected int count;
    private int currentPosition = 0;

    protected ViewPager viewPager; //下部分的Fragment
    protected TabPagerAdapter adapter;

    private PageSelectedCallback callback;

    public PageChangeListener(ViewPager viewPager, TabPagerAdapter adapter, View headerView) {
        this.viewPager = viewPager;
        this.adapter = adapter;
        this.count = adapter.getCount();
        this.headerView = headerView;

    }

    public PageChangeListener(ViewPager viewPager, TabPagerAdapter adapter, View headerView, PageSelectedCallback selectedCallback) {
        this.viewPager = viewPager;
        this.adapter = adapter;
        this.count = adapter.getCount();
        this.headerView = headerView;
        this.callback = selectedCallback;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    public int getCurrentPosition(){
        return currentPosition;
    }

    /**
     * @param position 页数从0开始
     */
    @Override
    public void onPageSelected(int position) {//每次滑动后执行

        currentPosition = position;
        SparseArrayCompat<ScrollTabHolder> scrollTabHolders = adapter.getScrollHolders();
        if (scrollTabHolders == null)
            return;
        //当holder数量小于或者等于页面数量时
        if (scrollTabHolders.size()<=count) {
            ScrollTabHolder currentHolder = scrollTabHolders.get(position);
            // The first argument is the visible header height: a height of 300 with translationY
            // -120 gives 180. The full height is passed as the second argument. The callback fires
            // only when a holder exists for the selected page.
            if (currentHolder != null) {
                //传递header的偏移量和高度
                //设置currentHolder上下滑动变化
                currentHolder.adjustHeaderPosition((int) (headerView.getHeight() + headerView.getTranslationY()), headerView.getHeight());
                if(null != callback){
                    callback.onPageSelected2();
                }
            }
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

   /**
    * Called after the newly selected page has been told the header position.
    */
   public interface PageSelectedCallback {
        public void onPageSelected2();
   }

}
