/*
 * HorizontalScrollView that forwards every scroll position change to one optional
 * ScrollViewListener, passing itself along with the new and old offsets.
 */
package com.app.micaihu.custom.view.scrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * 可监听滚动位置的HorizontalScrollView
 */
public class HorizontalScrollViewWithListener extends HorizontalScrollView {

    private ScrollViewListener scrollViewListener;

    public HorizontalScrollViewWithListener(Context context) {
        super(context);
    }

    public HorizontalScrollViewWithListener(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizontalScrollViewWithListener(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        // Super runs first, so the view's own scroll handling finishes before the listener is
        // told. x and y are the new offsets; oldx and oldy are the previous ones.
        super.onScrollChanged(x, y, oldx, oldy);
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }
}
