package com.app.utils.common;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.utils.R;

/**
 * 居中显示的Toast提示工具，2秒内相同内容不重复提示
 *
 */

public class ToastUtils2 {

    private static Toast toast;
    private static boolean showing = false;
    private static String lastText = "";
    private static long lastShowTime = 0;
    private static int lastIconRes = 0;

    public static void cancelToast() {
        if (toast != null) {
            toast.cancel();
        }
        toast = null;
    }

    @SuppressLint("HandlerLeak")
    private static Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                if (!showing) {
                    cancelToast();
                } else {
                    sendEmptyMessageDelayed(0, 300);
                    return;
                }

                toast = null;
            }
        }
    };

    public ToastUtils2() {
    }

    /**
     * 自定义样式
     */
    public static void showLayoutRes(int layoutRes) {
        Toast toast = new Toast(AppContext.getInstance().getContext());
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        try {
            toast.setView(LayoutInflater.from(AppContext.getInstance().getContext()).inflate(layoutRes, null));
            toast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showView(View view) {
        showViewAt(view, Gravity.CENTER, 0);
    }


    public static void showViewWithGravity(View view,int gravity) {
        showViewAt(view, gravity, 0);
    }


    public static void showViewAt(View view, int gravity, int y) {
        Toast toast = new Toast(AppContext.getInstance().getContext());
        toast.setGravity(gravity, 0, y);
        toast.setDuration(Toast.LENGTH_LONG);
        try {
            toast.setView(view);
            toast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showIconText(int iconRes, String string) {
        showing = true;
        if (AppContext.getInstance().getContext() == null) {
            return;
        }

        if (iconRes == lastIconRes) {

            if (System.currentTimeMillis() - lastShowTime < 2000) {
                return;
            }
        }
        lastIconRes = iconRes;
        lastShowTime = System.currentTimeMillis();

        if (toast == null) {
            try {
                toast = new Toast(AppContext.getInstance().getContext());
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.setDuration(Toast.LENGTH_SHORT);
                View view = LayoutInflater.from(AppContext.getInstance().getContext()).inflate(R.layout.toast_center_img_text, null);
                ImageView imageView = view.findViewById(android.R.id.icon);
                imageView.setImageResource(iconRes);
                TextView textView = view.findViewById(android.R.id.text1);
                textView.setText(string);
                toast.setView(view);
                handler.sendEmptyMessageDelayed(0, 2000);
            } catch (Exception e) {
                showing = false;
                handler.sendEmptyMessage(0);
                return;
            }
        } else {
            if (toast.getView() == null) {
                showing = false;
                return;
            }
            ImageView imageView = toast.getView().findViewById(android.R.id.icon);
            if (imageView != null) {
                imageView.setImageResource(iconRes);
            }
            TextView textView = toast.getView().findViewById(android.R.id.text1);
            if (textView != null) {
                textView.setText(string);
            }
        }
        toast.show();
        showing = false;
    }

    public static void showText(String string) {
        showing = true;
        if (lastText != null) {
            if (lastText.equals(string)) {
                if (System.currentTimeMillis() - lastShowTime < 2000) {
                    return;
                }
            }
        }
        lastText = string;
        lastShowTime = System.currentTimeMillis();
        if (toast == null) {
            try {
                toast = new Toast(AppContext.getInstance().getContext());
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.setDuration(Toast.LENGTH_SHORT);
                View view = LayoutInflater.from(AppContext.getInstance().getContext()).inflate(R.layout.toast_center_text, null);
                TextView textView = view.findViewById(android.R.id.text1);
                textView.setText(string);
                toast.setView(view);
                handler.sendEmptyMessageDelayed(0, 2000);
            } catch (Exception e) {
                showing = false;
                handler.sendEmptyMessage(0);
                return;
            }
        } else {
            if (toast != null) {
                TextView textView = toast.getView().findViewById(android.R.id.text1);
                textView.setText(string);
            }
        }

        toast.show();
        showing = false;
    }

    public static void showShortText(String message) {
        Toast.makeText(AppContext.getInstance().getContext(), message, Toast.LENGTH_SHORT).show();
    }


}
