/*
 * Short tip text shown in a transparent, non-touchable PopupWindow just above an anchor view, then
 * floated up and faded out. setContent (or setTip) sets the text, color and size in sp. show (or
 * showAt) positions and animates the tip, and the end of the animation closes the popup.
 */
package com.app.micaihu.custom.view.tip;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * 点赞后在按钮上方飘起并淡出的提示（如"+1"）
 */
public class FloatTipView {
    private static final long DURATION = 800;
    private final TextView tipView;
    private final PopupWindow popupWindow;

    public FloatTipView(Context context) {
        tipView = new TextView(context);
        popupWindow = new PopupWindow(tipView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setTouchable(false);
    }

    /**
     * @param text   提示文字
     * @param color  文字颜色
     * @param sizeSp 文字大小(sp)
     */
    public void setContent(String text, int color, int sizeSp) {
        tipView.setText(text);
        tipView.setTextColor(color);
        tipView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
    }

    public void setTip(String text, int color, int sizeSp) {
        setContent(text, color, sizeSp);
    }

    /** 在 anchor 上方显示并飘起淡出 */
    public void show(View anchor) {
        // A popup needs the anchor's window token, so detached anchors are ignored.
        if (anchor == null || anchor.getWindowToken() == null) {
            return;
        }
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        // Undoes the end state of the previous animation, which left the text invisible and
        // shifted up.
        tipView.setAlpha(1f);
        tipView.setTranslationY(0f);
        tipView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int xOff = (anchor.getWidth() - tipView.getMeasuredWidth()) / 2;
        // showAsDropDown places the popup below the anchor, so these offsets center the tip and
        // lift its bottom to the anchor's top. An anchor 100 wide and 60 tall with a 40 by 30 tip
        // gives xOff 30 and yOff -90.
        int yOff = -anchor.getHeight() - tipView.getMeasuredHeight();
        popupWindow.showAsDropDown(anchor, xOff, yOff);
        // The tip floats up by its own height while fading over 800 ms.
        tipView.animate().translationY(-tipView.getMeasuredHeight()).alpha(0f).setDuration(DURATION)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        if (popupWindow.isShowing()) {
                            popupWindow.dismiss();
                        }
                    }
                }).start();
    }

    public void showAt(View anchor) {
        show(anchor);
    }
}
