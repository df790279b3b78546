/*
 * Base activity that locks the screen to portrait, sets up the status bar and, by default,
 * inflates a shared frame whose container receives subclass content through addContentView or
 * addContentLayout. contentContainer is set only in onCreate and only while useBaseLayout is true,
 * so those add methods work only after super.onCreate. Requests go through RequestHelper tagged
 * with tagName, the simple class name, and onDestroy cancels by that tag. Title-bar helpers look
 * up ids in the current layout and do nothing when the view is absent. Activity starts through
 * either override use a slide-in transition.
 */
package com.app.micaihu.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.app.micaihu.R;
import com.app.micaihu.http.HttpCallback;
import com.app.micaihu.utils.InteractionHelper;
import com.app.micaihu.utils.RequestHelper;
import com.app.utils.common.ToastUtils2;
import com.app.utils.common.StatusBarUtils;
import com.baidu.mobstat.StatService;

import java.lang.reflect.Type;
import java.util.Map;

@Deprecated
public class BaseActivity extends AppCompatActivity {
	/**
	 * 当前activity对象
	 */
	protected Activity activity;
	protected boolean visible;
	/**
	 * 状态栏颜色资源，大于0时使用
	 */
	protected int titleBarColor;
	protected boolean fullScreen;

	/**
	 * 请求使用的Tag
	 */
	protected String tagName = getClass().getSimpleName();
	/**
	 * 上一次点击后退的时间
	 */
	protected long lastBackTime = 0;
	/**
	 * 内容容器
	 */
	private ViewGroup contentContainer;
	/**
	 * 使用是否使用基本布局
	 */
	protected boolean useBaseLayout = true;

	protected void addContentView(View v) {
		// A null container means the base layout was not used or onCreate has not run yet. Rather
		// than leave a blank page, the activity shows a toast and goes back.
		if (contentContainer == null || v == null) {
			ToastUtils2.showShortText(getString(com.app.micaihu.R.string.exception_page_back));
			onBackPressed();
		} else {
			contentContainer.addView(v);
		}
	}

	protected void addContentLayout(@LayoutRes int layoutId) {
		// Inflating with a null root drops the layout root's layout_ attributes, so the
		// container's default layout params apply when the view is added.
		View layout = getLayoutInflater().inflate(layoutId, null);
		if (contentContainer == null || layout == null) {
			ToastUtils2.showShortText(getString(com.app.micaihu.R.string.exception_page_back));
			onBackPressed();
		} else {
			contentContainer.addView(layout);
		}
	}

	protected void sendRequest(@NonNull String url,
	                           @NonNull Type type,
	                           @NonNull HttpCallback<?> callback) {

		// All three request helpers pass tagName, so the cancellation in onDestroy covers whatever
		// they started.
		RequestHelper.sendTypedRequest(url, type, tagName, callback);
	}

	protected void sendPostRequest(@NonNull String url,
	                               @NonNull Type type,
	                               Map<String, String> map,
	                               @NonNull HttpCallback<?> callback) {
		RequestHelper.sendMappedCachedRequest(url, type, tagName, map, callback);
	}

	protected void sendGetRequest(@NonNull String url,
	                              @NonNull Type type,
	                              Map<String, String> map,
	                              @NonNull HttpCallback<?> callback) {
		RequestHelper.sendMappedRequest(url, type, tagName, map, callback);
	}

	/**
	 * 设置内容背景
	 */
	protected void setContentBackgroundRes(int resId) {
		if (contentContainer != null) {
			contentContainer.setBackgroundResource(resId);
		}
	}

    protected void setTitle2(String text){
        // Null or empty text is ignored and leaves the current title unchanged. Otherwise the
        // title view is also made visible.
        if(TextUtils.isEmpty(text))
            return;
        TextView title = (TextView)findViewById(R.id.page_head_title);
        if(title != null){
            title.setText(text);
            title.setVisibility(View.VISIBLE);
        }
    }
	/**
	 * 设置标题栏的背景
	 */
    protected void setTitleBarColor(int res){
        RelativeLayout header = (RelativeLayout)findViewById(R.id.rl_apptitle);
        if(header != null){
            // res is a color resource id, not a color value. getColor resolves it to the ARGB
            // value.
            header.setBackgroundColor(getResources().getColor(res));
        }
    }

    protected ImageView setTitleFunctionIcon(int res){
        ImageView func = (ImageView)findViewById(R.id.page_head_function);
        if(func != null){
            func.setVisibility(View.VISIBLE);
            func.setImageResource(res);
        }
        // Returns null when the current layout has no such view, so callers must check before
        // attaching listeners.
        return func ;
    }

    protected TextView setTitleFunctionText(String text){
        TextView func = (TextView)findViewById(R.id.page_head_function_text);
        if(func != null){
            func.setVisibility(View.VISIBLE);
            func.setText(text);
        }
        return func ;
    }

    protected void setTitleBarVisible(boolean visible){
        RelativeLayout header = (RelativeLayout)findViewById(R.id.rl_apptitle);
        if(header != null){
            header.setVisibility(visible?View.VISIBLE:View.GONE);
        }

    }

    /**
	 * 通用后退事件实现
	 */
	public void doBack(View v) {

		long backTime = System.currentTimeMillis();
		// This check ignores repeat taps within 500 ms. For example, taps 300 ms apart trigger one
		// back and taps 600 ms apart trigger two. lastBackTime starts at 0, so the first tap
		// always passes.
		if (backTime - lastBackTime > 500) {
			lastBackTime = backTime;
			onBackPressed();
		}
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        StatusBarUtils.init(this);

		// useBaseLayout must be changed before super.onCreate runs. Setting it to false leaves
		// contentContainer null and skips the status-bar colours below.
		if (useBaseLayout == true) {
            contentContainer = (ViewGroup) getLayoutInflater().inflate(R.layout.activity_base, null);
            setContentView(contentContainer);
            // titleBarColor is read only here, so it must be set before super.onCreate, for
            // example in a field initializer. Zero falls back to the default colours plus light
            // status-bar mode.
            if(titleBarColor > 0){
                StatusBarUtils.setStatusBarColor(this, titleBarColor, titleBarColor);
            }else {
                StatusBarUtils.setStatusBarColor(this, R.color.common_bg_color_2, R.color.common_bg_color_10);
                StatusBarUtils.setLightMode(this, true);
            }
		}
		// activity is assigned last, so it is still null during anything run above.
		activity = this;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		RequestHelper.cancelRequest(tagName);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Baidu mobstat page tracking expects each onResume call to be paired with this onPause
		// call.
		StatService.onPause(this);
		InteractionHelper.getInstance().saveLaudToFile();
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		// Calling overridePendingTransition right after the start applies the slide to that
		// transition. The same pairing in startActivityForResult covers starts that expect a
		// result.
		overridePendingTransition(com.app.micaihu.R.anim.base_slide_right_in, com.app.micaihu.R.anim.base_slide_remain);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
		overridePendingTransition(com.app.micaihu.R.anim.base_slide_right_in, com.app.micaihu.R.anim.base_slide_remain);
	}
}
