/*
 * Horizontal row that is rebuilt from a list of sign-in entries on every setSignList call. Each
 * entry gets one equal-width text cell, and the cell's selected state comes from whether that day
 * is signed.
 */
package com.app.micaihu.custom.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.micaihu.bean.infor.SignLasting;

import java.util.List;

/**
 * 连续签到进度：每天一格，已签到的格子为选中状态
 */
public class SignLastingView extends LinearLayout {

    public SignLastingView(Context context) {
        this(context, null);
    }

    public SignLastingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setSignList(List<SignLasting> signList) {
        // Old cells are removed first, so a null list leaves the row empty; null entries are
        // skipped.
        removeAllViews();
        if (signList == null) {
            return;
        }
        for (SignLasting sign : signList) {
            if (sign == null) {
                continue;
            }
            TextView dayView = new TextView(getContext());
            dayView.setGravity(Gravity.CENTER);
            // The reward line is added only when gold is non-empty; day 3 with gold "10" shows 3
            // above "+10".
            String gold = TextUtils.isEmpty(sign.getGold()) ? "" : "\n+" + sign.getGold();
            dayView.setText(sign.getDay() + gold);
            dayView.setSelected(sign.getIsSign());
            // Width 0 with weight 1 splits the row evenly among the cells.
            addView(dayView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }
}
