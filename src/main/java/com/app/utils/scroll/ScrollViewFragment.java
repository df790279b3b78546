/*
 * Tab page backed by a ScrollView: it forwards each scroll change to the host along with its page
 * index. When the header is aligned, it scrolls itself to the height of the hidden part of the
 * header.
 */
package com.app.utils.scroll;

import android.widget.ScrollView;

import com.blankj.utilcode.util.LogUtils;

public class ScrollViewFragment extends BaseScrollFragment {

    public static final String TAG = ScrollViewFragment.class.getSimpleName();

    protected static final int INITIAL_POSITION = 0;

    protected ObservableScrollView scrollView;

    /**
     * scrollView must be assigned before this is called.
     */
    protected void bindScrollListener() {
        scrollView.setOnScrollChangedListener(new ObservableScrollView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(ScrollView who, int l, int t, int oldl, int oldt) {
                LogUtils.i(TAG, "position " +position);
                if (scrollTabHolder != null)
                    scrollTabHolder.onScrollViewScrolled(who, l, t, oldl, oldt, position);
            }
        });
    }

    @Override
    public void adjustHeaderPosition(int scrollHeight, int headerHeight) {
        if (scrollView == null) {
            return;
        }

        // A header 300 tall with 180 visible scrolls the view to y 120. The host is then notified
        // with all offsets set to zero.
        scrollView.scrollTo(0, headerHeight - scrollHeight);
        if (scrollTabHolder != null)
            scrollTabHolder.onScrollViewScrolled(scrollView, 0, 0, 0, 0, position);

    }


}
