/*
 * A horizontal bar built in code rather than from XML: a back icon, a title that takes all spare
 * width, and a confirm text on the right. Clicks on the back icon and on the confirm text both
 * reach this view's onClick, which tells them apart by identity and forwards each to the
 * registered CommonTitleCallback.
 */
package com.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.micaihu.R;

/**
 * 通用标题栏：返回按钮、标题、右侧确认按钮
 */
public class CommonTitle extends LinearLayout implements View.OnClickListener {

    private ImageView backButton;
    private TextView titleText;
    private TextView confirmText;
    private CommonTitleCallback callback;

    public interface CommonTitleCallback {
        void btnBackOnClick();

        void btnConfirmOnClick();
    }

    public CommonTitle(Context context) {
        this(context, null);
    }

    public CommonTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        backButton = new ImageView(context);
        backButton.setImageResource(R.drawable.common_back_selector);
        backButton.setOnClickListener(this);
        addView(backButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        titleText = new TextView(context);
        titleText.setGravity(Gravity.CENTER);
        titleText.setSingleLine(true);
        // Width 0 with weight 1 makes the title fill the space between the two buttons, and its
        // centred gravity centres the text in that space rather than in the whole bar.
        addView(titleText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        confirmText = new TextView(context);
        confirmText.setOnClickListener(this);
        addView(confirmText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    public void setCommonTitleCallBackListener(CommonTitleCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        // Clicks made before a callback is registered are dropped.
        if (callback == null) {
            return;
        }
        if (v == backButton) {
            callback.btnBackOnClick();
        } else if (v == confirmText) {
            callback.btnConfirmOnClick();
        }
    }
}
