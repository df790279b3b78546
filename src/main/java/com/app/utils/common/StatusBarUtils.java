/*
 * Controls an activity's status bar: its color, whether its icons are dark, and extra top space
 * for content drawn behind it. init must run before a color is set, which is why both color
 * setters call it first. setTransparent lets the layout extend under the bar.
 * setStatusBarColor(Activity, View, int) and applyStatusBarPadding then add the bar's height from
 * getStatusBarHeight as padding or a colored spacer, so content is not covered. Each of these
 * calls adds the height again, so calling one twice on the same view doubles the space.
 */
package com.app.utils.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

/**
 * 状态栏颜色、图标深浅和状态栏高度留白
 */
public class StatusBarUtils {

    private StatusBarUtils() {
    }

    /**
     * 让窗口自己绘制状态栏背景（之后才能设置状态栏颜色）
     */
    public static void init(Activity activity) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        // Clearing the translucent flag is needed because a translucent bar ignores
        // setStatusBarColor. The added flag makes the window paint the bar background itself.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    }

    /**
     * 全透明状态栏，内容延伸到状态栏下面
     */
    public static void setTransparent(Activity activity) {
        if (activity == null) {
            return;
        }
        init(activity);
        Window window = activity.getWindow();
        View decor = window.getDecorView();
        // Existing flags are kept with OR, so a light-icon flag set earlier survives.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        // With the layout flags, content starts at the top of the screen. Pages using this need
        // their own top space, from applyStatusBarPadding or the view form of setStatusBarColor.
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * 设置状态栏颜色
     *
     * @param colorRes    6.0 及以上使用的颜色（可配合深色图标）
     * @param oldColorRes 6.0 以下不能使用深色图标时使用的颜色
     */
    public static void setStatusBarColor(Activity activity, int colorRes, int oldColorRes) {
        if (activity == null) {
            return;
        }
        init(activity);
        // Below API 23, oldColorRes is used instead, since setLightMode has no effect there.
        int res = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? colorRes : oldColorRes;
        activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, res));
    }

    /**
     * 透明状态栏页面中的 Fragment：在根布局顶部留出状态栏高度并涂上颜色
     */
    public static void setStatusBarColor(Activity activity, View rootView, int colorRes) {
        if (activity == null || rootView == null) {
            return;
        }
        int color = ContextCompat.getColor(activity, colorRes);
        int height = getStatusBarHeight(activity);
        // A vertical LinearLayout gets a new spacer view of the bar's height at index 0, pushing
        // the content down. Any other root gets extra top padding and takes the color as its whole
        // background.
        if (rootView instanceof LinearLayout
                && ((LinearLayout) rootView).getOrientation() == LinearLayout.VERTICAL) {
            View bar = new View(activity);
            bar.setBackgroundColor(color);
            ((LinearLayout) rootView).addView(bar, 0,
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        } else {
            rootView.setPadding(rootView.getPaddingLeft(), rootView.getPaddingTop() + height,
                    rootView.getPaddingRight(), rootView.getPaddingBottom());
            rootView.setBackgroundColor(color);
        }
    }

    /**
     * 状态栏浅色模式：true 时状态栏文字和图标为深色
     */
    public static void setLightMode(Activity activity, boolean light) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (light) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            // Clearing the flag gives light icons for a dark bar.
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }

    /**
     * 状态栏高度（px）
     */
    public static int getStatusBarHeight(Context context) {
        if (context == null) {
            return 0;
        }
        // getIdentifier returns 0 when the system dimension is absent, and the height is then 0.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * 给透明状态栏下的标题栏加上状态栏高度的顶部留白
     */
    public static void applyStatusBarPadding(Activity activity, int viewId) {
        if (activity == null) {
            return;
        }
        applyPadding(activity.findViewById(viewId), getStatusBarHeight(activity));
    }

    /**
     * 同上，在给定的根布局里找标题栏
     */
    public static void applyStatusBarPadding(View rootView, int viewId) {
        if (rootView == null) {
            return;
        }
        applyPadding(rootView.findViewById(viewId), getStatusBarHeight(rootView.getContext()));
    }

    private static void applyPadding(View view, int height) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // Only a fixed height grows; MATCH_PARENT and WRAP_CONTENT are negative constants and are
        // left alone. For example, a 144 px title bar under a 72 px status bar becomes 216 px tall
        // with 72 px more top padding, so its content keeps its original space.
        if (lp != null && lp.height > 0) {
            lp.height += height;
            view.setLayoutParams(lp);
        }
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + height,
                view.getPaddingRight(), view.getPaddingBottom());
    }
}
