/*
 * A ListView whose measured height grows to fit all of its rows, because the incoming height
 * constraint is replaced before measuring.
 */
package com.app.micaihu.custom.view.listivew;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/** 按内容全部展开高度的 ListView */
public class ExpandListview extends ListView {

    /**
     * 2^29 - 1, the largest size a MeasureSpec can carry
     */
    private static final int EXPAND_HEIGHT = Integer.MAX_VALUE>>2;

    public ExpandListview(Context context) {
        super(context);
    }

    public ExpandListview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandListview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's height spec is ignored; AT_MOST with a very large bound lets ListView
        // measure every child and report their total height.
        int expandSpec = View.MeasureSpec.makeMeasureSpec(EXPAND_HEIGHT,
                View.MeasureSpec.AT_MOST);

        super.onMeasure(widthMeasureSpec, expandSpec);
    }

}
