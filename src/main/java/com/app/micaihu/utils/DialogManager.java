/*
 * Keeps three reusable dialogs in one singleton: a loading dialog, a confirm dialog with title,
 * description and two buttons, and a dialog that holds any caller view. Each is created lazily as
 * an AlertDialog with CustomDialogStyle, shown, and only then given its content view and window
 * attributes; the dismiss methods release a showing dialog so the next show builds it again. The
 * confirm and custom dialogs are rebuilt when a different Context is passed. Confirm buttons are
 * handled by onClick, which dismisses the dialog and forwards to the one DialogListener last
 * passed to setListener.
 */
package com.app.micaihu.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.app.micaihu.R;
import com.app.utils.common.ScreenUtils;

import java.util.HashMap;

/***
 * 实现loading对话框，个性定制自定义对话框（部分属性可实现可更改），提示定制不可更改对话框
 */
public class DialogManager implements View.OnClickListener {

	/**
	 * Created lazily without synchronization, so all calls are expected on one thread.
	 */
	private static DialogManager instance;

    private Dialog loadingDialog,normalDialog;

	private AlertDialog alertDialog;
	/**
	 * Contexts the custom and confirm dialogs were built for, compared by reference to decide
	 * whether to rebuild.
	 */
	private Context customContext,normalContext;

	private View normalView,loadingView;
	private TextView loadingText,titleView,descView,positiveButton,negativeButton;
	/**
	 * One listener for every confirm dialog; each setListener call replaces the previous one.
	 */
	private DialogListener listener;
	/**
	 * Hidden when either button text is missing; nothing here makes it visible again.
	 */
	private View divider;//按钮分界

	private DialogManager() {
	}

	/**
	 * 获取单例对象
	 */
	public static DialogManager getInstance() {
		if (instance == null) {
			instance = new DialogManager();
		}
		return instance;
	}

	/**
	 * Drops references without dismissing, so a showing dialog stays on screen; the confirm
	 * dialog, its view and both stored contexts are kept.
	 */
	public void reset(){
		alertDialog = null;
        loadingDialog = null;
		loadingView = null;
		normalView = null;
	}

	/**
	 * 关闭自定义对话框
	 */
	public void dismissAlert() {
		// Only a showing dialog is released; a hidden one is kept and reused by showCustomDialog.
		try {
			if (alertDialog != null && alertDialog.isShowing()) {
				alertDialog.dismiss();
				alertDialog.setContentView(null);
				alertDialog = null;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}
	/**
	 * 关闭普通提示框
	 */
	public void dismissNormalDialog() {
		try {
			if (normalDialog != null && normalDialog.isShowing()) {
				normalDialog.dismiss();
				normalDialog.setContentView(null);
				normalDialog = null;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	/**
	 * 隐藏loading对话框
	 */
	public void dismissLoading() {
        // Clearing loadingView and loadingText makes the next showLoading inflate a fresh layout.
        try {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
                loadingDialog = null;
                loadingText = null;
                loadingView = null;
            }
        }catch(Exception e){
            e.printStackTrace();
        }
	}


    public void showLoading(Context context) {
        // Dialog and view are created only when missing; an existing dialog is not shown again
        // here, which is why both callers check isShowing afterwards.
        if (loadingView==null||loadingText==null) {
            loadingView = LayoutInflater.from(context).inflate(R.layout.dialog_load, null);
            loadingText=loadingView.findViewById(R.id.text_show);
        }
        if (loadingDialog==null) {
            loadingDialog = new AlertDialog.Builder(context, R.style.CustomDialogStyle).create();
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.requestWindowFeature(10);
            loadingDialog.show();
            loadingDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
            loadingDialog.setContentView(loadingView);
        }
	}
	
	public void setListener(DialogListener listener) {
		this.listener = listener;
	}
	

    
    /**
     * 显示自定义dialog
     * append[x]:  一些扩展参数，比如动画，位置
     * @param view
     */
    public void showCustomDialog(View view, Context context, HashMap<String, Object> append) {
        // Defaults when append is null or lacks a key: no animation, centered, cancelable by
        // outside touch, default width.
        int anim = 0;
        int local = Gravity.CENTER;
        boolean touchOutSize = true;
        int width = 0;
        if (append != null && !append.isEmpty()) {
            try {
                if (append.get("anim") != null)
                    anim = (int) append.get("anim");
                if (append.get("local") != null)
                    local = (int) append.get("local");
                if (append.get("touchOutside") != null)
                    touchOutSize = (boolean) append.get("touchOutside");
                // width is given in dp and converted by ScreenUtils.dpToPx; a failed cast on any
                // key resets width to 0, while keys read before the failure keep their values.
                if (append.get("width") != null) {
                    width = (int) append.get("width");
                    width = ScreenUtils.dpToPx(context, width);
                }
            } catch (Exception e) {
                e.printStackTrace();
                width = 0;
            }
        }
        try {
            // touchOutside is applied only when a dialog is built; a reused dialog keeps the
            // setting it was created with.
            if (alertDialog == null || customContext != context) {
                customContext = context;
                alertDialog = new AlertDialog.Builder(context, R.style.CustomDialogStyle).create();
                alertDialog.setCanceledOnTouchOutside(touchOutSize);
                alertDialog.requestWindowFeature(10);
            }
            // An already showing dialog is left unchanged: the new view, gravity, animation and
            // width are not applied.
            if (!alertDialog.isShowing()) {
                alertDialog.show();
                alertDialog.getWindow().getAttributes().gravity = local;
                alertDialog.getWindow().setWindowAnimations(anim);//添加动画
                if (width != 0) {
                    WindowManager.LayoutParams lp = alertDialog.getWindow().getAttributes();
                    lp.width = width;
                    alertDialog.getWindow().setAttributes(lp);
                }
                alertDialog.setContentView(view);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    
    /**
     * 显示自定义通知对话框
     * @param attributes
     */
    public void showNormalDialog(Context context, HashMap<String, String> attributes) {
        try {
            // normalContext is compared here and in the view check but set only at the end, so a
            // new Context rebuilds both the dialog and its view.
            if (normalDialog == null || normalContext != context) {
                normalDialog = new AlertDialog.Builder(context, R.style.CustomDialogStyle).create();
                normalDialog.setCanceledOnTouchOutside(false);
                normalDialog.requestWindowFeature(10);
            }
            if (!normalDialog.isShowing()) {
                normalDialog.show();
                normalDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
                if (normalView == null || normalContext != context) {
                    normalView = null;
                    normalView = LayoutInflater.from(context).inflate(R.layout.view_normal_dialog, null);
                    initNormalDialogView();
                }
                // Null or empty attributes leave the texts and visibility from the previous show
                // in place.
                if (attributes!=null&&!attributes.isEmpty()) {
                	if (TextUtils.isEmpty(attributes.get("title"))) {
                		titleView.setVisibility(View.GONE);
					}else {
						titleView.setVisibility(View.VISIBLE);
						titleView.setText(attributes.get("title"));
					}
                	if (TextUtils.isEmpty(attributes.get("desc"))) {
                		descView.setVisibility(View.GONE);
					}else {
						descView.setVisibility(View.VISIBLE);
						descView.setText(attributes.get("desc"));
					}
                	// An empty button text hides that button and the divider.
                	if (TextUtils.isEmpty(attributes.get("btnPosi"))) {
                		positiveButton.setVisibility(View.GONE);
                		divider.setVisibility(View.GONE);
					}else {
						positiveButton.setVisibility(View.VISIBLE);
						positiveButton.setText(attributes.get("btnPosi"));
						positiveButton.setOnClickListener(this);
					}
                	
                	if (TextUtils.isEmpty(attributes.get("btnNega"))) {
                		negativeButton.setVisibility(View.GONE);
                		divider.setVisibility(View.GONE);
					}else {
						negativeButton.setVisibility(View.VISIBLE);
						negativeButton.setText(attributes.get("btnNega"));
						negativeButton.setOnClickListener(this);
					}
				}
                normalDialog.setContentView(normalView);
                WindowManager.LayoutParams lp = normalDialog.getWindow().getAttributes();
                // The confirm dialog always has a fixed width of 280 dp.
                lp.width = ScreenUtils.dpToPx(context, 280);
                normalDialog.getWindow().setAttributes(lp);
                normalContext = context;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    private void initNormalDialogView() {
    	titleView=normalView.findViewById(R.id.tv_title);
    	descView=normalView.findViewById(R.id.tv_desc);
    	positiveButton=normalView.findViewById(R.id.btn_positive);
    	negativeButton=normalView.findViewById(R.id.btn_negative);
    	divider=normalView.findViewById(R.id.btn_driver);
	}

	/**
	 * 请求网络等待时显示
	 */
	public void showLoadingActivity(final Activity s_dialog) {
	    // Does nothing for a null or finishing Activity.
	    if(s_dialog==null||s_dialog.isFinishing()){
	        return;
        }
        try {
            showLoading(s_dialog);
            if (!loadingDialog.isShowing()) loadingDialog.show();
        }catch(Exception e){
	        e.printStackTrace();
        }
	}


	/**
	 * 加载框加上文字的形式显示
	 */
	public void showLoadingWithText(final Activity s_dialog, String content) {
		if(s_dialog==null||s_dialog.isFinishing()){
			return;
		}
        try {
            showLoading(s_dialog);
            // Empty content keeps the label's previous text, since showLoading reuses loadingText
            // when it exists.
            if(!TextUtils.isEmpty(content))
                loadingText.setText(content);
            if (!loadingDialog.isShowing()) loadingDialog.show();
        }catch(Exception e){
            e.printStackTrace();
        }

	}
	
	

	public interface DialogListener {
		void onPositiveClick();

		void onNegativeClick();
	}

	@Override
	public void onClick(View view) {
		if (view==null) {
			return;
		}
		switch (view.getId()) {
		case R.id.btn_positive:
			// dismissNormalDialog nulls normalDialog, so a listener that calls showNormalDialog
			// gets a newly built dialog.
			DialogManager.getInstance().dismissNormalDialog();
            if (listener != null) {
                listener.onPositiveClick();
            }
			break;
		

		case R.id.btn_negative:
			DialogManager.getInstance().dismissNormalDialog();
            if (listener != null) {
                listener.onNegativeClick();
            }
			break;
		}

	}

}
