/*
 * Runs one shared bottom comment-input dialog and the delete-confirm flow for comments and posts.
 * showReplyDialog builds the dialog when needed, restores a per-target draft and records the
 * target, reply entity and callback; submitComment later reads these when send is tapped. Each
 * edit keeps content current and marks the draft dirty, and hiding or dismissing the dialog stores
 * that content in the static drafts map. submitComment validates the input, builds signed
 * parameters and posts to the article or topic endpoint, and onCommentPublished clears the draft
 * and closes the dialog. Deletion goes through DialogManager's confirm dialog, whose confirm
 * button leads to deleteComment.
 */
package com.app.micaihu.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.app.micaihu.R;
import com.app.micaihu.account.UserInfoManager;
import com.app.micaihu.app.AppApplication;
import com.app.micaihu.base.bean.DataBean;
import com.app.micaihu.bean.comment.NormalComment;
import com.app.micaihu.bean.infor.UserInfor;
import com.app.micaihu.bean.speak.ICommentEntity;
import com.app.micaihu.custom.view.dataview.MyExpressView;
import com.app.micaihu.custom.view.dialog.CustomDialog;
import com.app.micaihu.http.HttpCallback;
import com.app.micaihu.listener.click.EncodedParams;
import com.app.micaihu.view.comment.CommentCallback;
import com.app.utils.common.KeyboardUtils2;
import com.app.utils.common.ScreenUtils;
import com.app.utils.common.ToastUtils2;
import com.app.utils.util.view.expression.view.BiaoQinEditView;

import java.util.HashMap;
import java.util.Map;

import com.android.volley.VolleyError;

public class CommentInputManager implements TextWatcher, View.OnClickListener,DialogManager.DialogListener,CustomDialog.DismissListener{
/**
 * Created lazily by getInstance without synchronization, so callers share one instance and must
 * stay on one thread.
 */
private static CommentInputManager instance;

/**
 * The Activity the current dialog was inflated from; passing a different Activity to
 * showReplyDialog builds a new dialog.
 */
private Activity activity;
private BiaoQinEditView editText;
private TextView sendView;
private MyExpressView expressView;
private CustomDialog dialog;
/**
 * Latest text of the input field, set in afterTextChanged; it is both what submitComment sends and
 * what saveDraft stores.
 */
private String content;
private String targetId;
/**
 * Comment being replied to, or null for a top-level comment; showDeleteConfirm also uses it as the
 * item to delete.
 */
private ICommentEntity replyEntity;
private CommentCallback callback;
private String requestTag;

/**
 * Drafts keyed by the replied comment's id, or by targetId for top-level comments; static, and
 * replaced with an empty map by the constructor.
 */
private static Map<String, String>drafts;
/**
 * draftChanged is set on every edit and when a request starts, and cleared after a successful post
 * so the saveDraft calls that follow do not store the sent text again.
 */
private boolean draftChanged = true, isArticle,isSecondaryReply;//草稿是否有变化、是否为文章评论、是否为二级回复
private String draftKey;//草稿key
/**
 * Static so the duplicate check in submitComment holds across dialogs; set only in
 * onCommentPublished and onStart.
 */
private static String lastContent, lastTargetId;//最后的内容  最后的目标id
private static long lastSubmitTime;//最后提交时间

//判断距上次提交是否已超过60秒
private boolean isCooldownOver() {
	    // Example: lastSubmitTime starts at 0, so the first check is over; 59,999 ms after a
	    // submit, integer division gives 59 s and false, while 60,000 ms gives 60 s and true.
	    long currentTime = System.currentTimeMillis();
	    long timeDiffMillis = currentTime - lastSubmitTime;
	    long timeDiffSeconds = timeDiffMillis / 1000;

	    return timeDiffSeconds >= 60;
	}

public static CommentInputManager getInstance() {
    if (instance == null) {
        instance = new CommentInputManager();
    }
    return instance;
}



/**
 * Shows the input dialog for a top-level comment (entity null) or a reply to entity; the
 * isSecondaryReply parameter only picks the hint here, while the field of that name, which
 * submitComment reads, is set by showSecondaryReplyDialog.
 */
public void showReplyDialog(Activity activity,String requestTag, String targetId, ICommentEntity entity, CommentCallback callback, boolean isArticle,boolean isSecondaryReply) {
    this.isArticle = isArticle;
    // The dialog's views are inflated from the Activity, so a new Activity needs a new dialog; the
    // same Activity reuses it unless dismissDialog has cleared it.
    if (this.activity == activity) {// 检查Activity是否一致，不一致时重新创建对话框
        if (dialog == null) createDialog();
    } else {
        this.activity = activity;
        createDialog();
    }
    // createDialog leaves dialog null when there is no Activity, so nothing is shown.
    if (dialog == null) return;// 当对话框为空时直接返回
    if (drafts==null){
        drafts=new HashMap<>();// 初始化草稿映射
    }
    if (entity!=null) {
        // Each replied comment keeps its own draft; switching between reply targets restores the
        // text typed for each.
        draftKey = entity.getICommentId();
        if (isSecondaryReply) {
            editText.setHint(AppApplication.getInstance().getString(R.string.speak_dialog_replay_hint,entity.getINickName()));
        }else {
            editText.setHint(AppApplication.getInstance().getString(R.string.speak_dialog_replayhint,entity.getINickName()));
        }
    }else{
        draftKey=targetId;
        editText.setHint(AppApplication.getInstance().getString(R.string.speak_dialog_hint));
    }
    String draft=drafts.get(draftKey);
    // A missing or empty draft goes through setText, a non-empty one through setPicText of
    // BiaoQinEditView.
    if (TextUtils.isEmpty(draft)){
        editText.setText(draft); // 设置草稿到编辑框
    }else {
        editText.setPicText(draft);
    }
    // Puts the cursor after any restored draft.
    editText.setSelection(editText.getText().length());
    // When the Activity is finishing or has no window, nothing is shown and replyEntity, callback,
    // targetId and requestTag keep their previous values.
    if (activity!=null&&!activity.isFinishing()&&dialog.getWindow()!=null) {
        try { // 使用 try-catch 块处理可能的异常
            dialog.show();
            // Stretches the dialog window to the full screen width, with its height wrapping the
            // content.
            dialog.getWindow().setLayout(ScreenUtils.getScreenWidth(), WindowManager.LayoutParams.WRAP_CONTENT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        KeyboardUtils2.showSoftInput(editText);
        // 更新内部状态
        this.replyEntity = entity;
        this.callback = callback;
        this.targetId = targetId;
        this.requestTag = requestTag;
    }
}
//二级回复评论弹窗
public void showSecondaryReplyDialog(Activity activity,String requestTag,String targetId,ICommentEntity entity,CommentCallback callback,boolean isTopicArticle,boolean isSecondaryReply){
    // Sets the flag read by submitComment's topic type rules, then passes false so showReplyDialog
    // uses the regular reply hint; onDismiss clears the flag again.
    this.isSecondaryReply=isSecondaryReply;
    showReplyDialog(activity,requestTag,targetId,entity,callback,isTopicArticle,false);
}
//删除帖子或评论弹窗
public void showDeleteConfirm(Activity activity,ICommentEntity entity,CommentCallback callback,boolean isTopicArticle){
    // Stores entity and callback for the confirm handler that calls deleteComment, and registers
    // this as DialogManager's only listener, replacing any earlier one.
    this.activity=activity;
    this.replyEntity=entity;
    this.callback=callback;
    HashMap<String, String> alertAttributes = new HashMap<>();
    // Post strings when isTopicArticle is true, comment strings otherwise; both use the same
    // confirm and cancel labels.
    if (isTopicArticle){
        alertAttributes.put("title", activity.getResources().getString(R.string.post_del_title));
        alertAttributes.put("desc", activity.getResources().getString(R.string.post_del_msg));
    }else{
        alertAttributes.put("title", activity.getResources().getString(R.string.comment_del_title));
        alertAttributes.put("desc", activity.getResources().getString(R.string.comment_del_msg));
    }
    
    alertAttributes.put("btnPosi", activity.getResources().getString(R.string.common_confirm));
    alertAttributes.put("btnNega", activity.getResources().getString(R.string.common_cancel));
    DialogManager.getInstance().setListener(this);
    DialogManager.getInstance().showNormalDialog(activity,alertAttributes);
    
}
private CommentInputManager() {
	drafts=new HashMap<>();
}

/**
 * Inflates dialog_comment_edit and wires the send button, the expression button and the text
 * watcher to this instance.
 */
private void createDialog() {
    if (activity == null) return;
    dialog = new CustomDialog(activity, R.style.CustomDialogStyle);
    View dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_comment_edit, null);
    editText = dialogView.findViewById(R.id.et_comment_msg); // 输入框
    sendView = dialogView.findViewById(R.id.tv_comment_send); // 发送按钮
    dialogView.findViewById(R.id.iv_expression).setOnClickListener(this); // 表情按钮
    editText.addTextChangedListener(this);// 输入框监听器
    sendView.setOnClickListener(this);
    View bottomView=dialogView.findViewById(R.id.rl_comment_bottom);
    expressView = dialogView.findViewById(R.id.comment_biaoqing); // 表情面板
    expressView.init(editText, bottomView,5, R.drawable.expression_yuandian, activity);
    expressView.setVisibility(View.GONE);


    editText.setOnTouchListener(new View.OnTouchListener() {
		@Override
		public boolean onTouch(View arg0, MotionEvent event) {
			// Returning false leaves the touch unconsumed so the EditText still takes focus and
			// the cursor; a tap only closes an open expression panel.
			if (event.getAction() == MotionEvent.ACTION_UP) {
				if (expressView.getVisibility() == View.VISIBLE) {
					expressView.setVisibility(View.GONE);
				}
			}
			return false;
		}
	});
    
     // 设置点击外部可取消
    dialog.setCanceledOnTouchOutside(true);
    // Any dismiss, including a tap outside, saves the draft and closes the expression panel so the
    // next show starts with it hidden.
    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
		@Override
		public void onDismiss(DialogInterface arg0) {
			saveDraft();
			if (expressView!=null) {
				if (expressView.getVisibility()==View.VISIBLE) {
					expressView.setVisibility(View.GONE);
				}
			}
		}
	});
    // Without a window the dialog gets no content view, gravity or DismissListener.
    if (dialog.getWindow() == null) return;
    dialog.getWindow().setGravity(Gravity.BOTTOM);
    dialog.getWindow().setContentView(dialogView);
    dialog.setDismissListener(this);
}

@Override
public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

}

@Override
public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

}

@Override
public void afterTextChanged(Editable s) {
    // Example: typing "a" sets content to "a" and enables send; deleting it gives "" and disables
    // send again.
    draftChanged = true;
    content = editText.getText().toString();
    if ("".equals(content)) {
        sendView.setEnabled(false);
    } else {
        sendView.setEnabled(true);
    }
}

@Override
public void onClick(View v) {
    if (v==null) return;
    int id = v.getId();
    if (id == R.id.tv_comment_send) { // 发送按钮
    	StatHelper.logEvent("teamdetail_inputsucces", "军团详情_输入框发布");
        submitComment();
    }else if (id==R.id.iv_expression){// 表情按钮
    	StatHelper.logEvent("teamdetail_face", "军团详情_评论框表情");
        toggleExpression();
    }else if (id==R.id.btn_positive){//贴子或评论的删除按钮
        DialogManager.getInstance().dismissAlert();
        // Deletes replyEntity with an empty request tag, the same call onPositiveClick makes.
        deleteComment(replyEntity.getNewsId(),replyEntity.getICommentId(),replyEntity.getIType(),callback,"");
    }else if (id==R.id.btn_negative){//贴子或评论的删除取消按钮
        DialogManager.getInstance().dismissAlert();
    }
}
/**
 * 提交评论到服务器，根据是否为文章评论走不同的接口。
 */
private void submitComment() {
    // Checks run in order: Activity, empty text, login via hasTask, target id, duplicate; each
    // failure shows a toast or starts quick login and sends nothing.
    if (activity == null) return;
    if (TextUtils.isEmpty(content)) {
    	ToastUtils2.showShortText(AppApplication.getInstance().getString(R.string.speak_erro_empty));
        // 处理空评论逻辑
        return;
    }
    // 未登录时先登录
    if (!UserInfoManager.getInstance().hasTask()) {
    	UserInfoManager.getInstance().startQuickLogin(activity);
        return;
    }
    // 处理评论错误情况
    if (TextUtils.isEmpty(targetId)) {
    	ToastUtils2.showShortText(AppApplication.getInstance().getString(R.string.speak_erro_fail));
        // 处理空目标ID逻辑
        return;
    }
    // Example: after "hi" is posted to target 7, sending "hi" to target 7 again 30 s after the
    // last request start is refused; after 60 s, with other text or to another target, it goes
    // through.
    if (TextUtils.equals(lastTargetId, targetId)&&TextUtils.equals(content, lastContent)&&!isCooldownOver()) {
    	ToastUtils2.showShortText(AppApplication.getInstance().getString(R.string.speak_erro_same));
    	 // 处理与上次评论相同内容的逻辑
        return;
    }

    UserInfor userInfor = UserInfoManager.getInstance().getUserInfo();
    com.app.micaihu.listener.click.EncodedParams params = new com.app.micaihu.listener.click.EncodedParams();
    // Article requests carry articleId; topic requests carry topicId plus empty files and title.
    if (isArticle) {
        params.putEncoded("articleId", targetId);
    } else {
        params.putEncoded("topicId", targetId);
        params.putEncoded("files","");
        params.putEncoded("title","");
    }
    params.putEncoded("uid", userInfor.getUid());
    params.putEncoded("content", content);

    // 回复某条评论时附带该评论的信息
    if (replyEntity != null) {
        params.putEncoded("commentId", replyEntity.getICommentId());
        params.putEncoded("toUid", replyEntity.getIToUid());
        // Article replies: replying to an item of type "1" or "2" sends "2", any other type sends
        // "1"; a top-level comment sends "0" below.
        if (isArticle){
            if(TextUtils.equals(replyEntity.getIType(), "1")||TextUtils.equals(replyEntity.getIType(), "2")){
                params.putEncoded("type", "2");
            }else{
                params.putEncoded("type", "1");
            }
        }else{
            // Topic replies: "2" sends "2"; "1" sends "2" only when the top Activity's local class
            // name is view.comment.SecondaryCommentDetailActivity and isSecondaryReply is false,
            // otherwise "1"; any other type sends "1".
            if (TextUtils.equals(replyEntity.getIType(), "2")){
                params.putEncoded("type", "2");
            }else if (TextUtils.equals(replyEntity.getIType(), "1")){
                if(TextUtils.equals(com.blankj.utilcode.util.ActivityUtils.getTopActivity().getLocalClassName(),"view.comment.SecondaryCommentDetailActivity")){
                    if(isSecondaryReply){
                        params.putEncoded("type", "1");
                    }else{
                        params.putEncoded("type", "2");
                    }
                }else{
                    params.putEncoded("type", "1");
                }
            }else{
                params.putEncoded("type", "1");
            }
        }
    }else{
    	params.putEncoded("commentId", "");
        params.putEncoded("toUid","");
        params.putEncoded("type", "0");
    }
    
    RequestHelper.signParams(params);
    HttpCallback<DataBean<NormalComment>>callbackRequest=new HttpCallback<DataBean<NormalComment>>() {

        @Override
        public void onError(VolleyError error) {
        	DialogManager.getInstance().dismissLoading();
            ToastUtils2.showShortText(AppApplication.getInstance().getString(R.string.neterror));
            if (callback!=null){
                callback.onError(error);
            }
        }

        @Override
        public void onStart() {
        	// Stamps lastSubmitTime when the request starts, so the 60 s window runs even if the
        	// request later fails.
        	draftChanged = true;
        	DialogManager.getInstance().showLoadingWithText(activity, AppApplication.getInstance().getString(R.string.speak_submiting));
        	lastSubmitTime = System.currentTimeMillis();
            if (callback!=null){
                callback.onStart();
            }
        }

        @Override
        public void onSuccess(DataBean<NormalComment> t) {
            DialogManager.getInstance().dismissLoading();
            // A response without error but with null data still reaches onCommentPublished, which
            // then shows the failure toast.
            if (t.noError()){
                onCommentPublished(t.getData(),callback);
            }else{
            	ToastUtils2.showText(t.getMsg());
            }

        }

    };
    if (isArticle){
    	RequestHelper.sendMappedRequest("http://api.sample.example/comment/publishComment", new com.google.gson.reflect.TypeToken<DataBean<NormalComment>>(){}.getType(), requestTag, params, callbackRequest);
    }else{
    	RequestHelper.sendMappedRequest("http://api.sample.example/topic/leaveWords", new com.google.gson.reflect.TypeToken<DataBean<NormalComment>>(){}.getType(), requestTag, params, callbackRequest);
    }
}



/**
 * Hides the keyboard and the dialog without dismissing it, so the same Activity can show it again
 * without rebuilding; the draft is then saved.
 */
public void hideInput() {
    KeyboardUtils2.hideSoftInput(activity, editText);
    if (dialog != null) {
        try {
            dialog.hide();
        } catch (Exception e) {
            // 忽略异常
        }
    }
    saveDraft();
}

/**
 * Nulling dialog makes the next showReplyDialog build a new one; if dismiss throws, the old
 * reference is kept.
 */
public void dismissDialog() {
    if (dialog != null) {
        try {
            dialog.dismiss();
            dialog = null;
        } catch (Exception e) {
            // 忽略异常
        }
    }
}
private void onCommentPublished(NormalComment comment, CommentCallback callback) {
    // On null data the draft and the duplicate-check state stay unchanged.
    if (comment==null){
    	ToastUtils2.showIconText(R.drawable.handle_fail, AppApplication.getInstance().getString(R.string.speak_error));
    	return;
    }
        // draftChanged is cleared before hideInput and dismissDialog, both of which lead to
        // saveDraft, so the removed draft is not written back.
        draftChanged = false;
        drafts.remove(draftKey);
        lastTargetId = targetId;
        // lastContent comes from the server's comment, not the typed text, so the duplicate check
        // compares against what the server returned.
        lastContent=comment.getContent();
        ToastUtils2.showIconText(R.drawable.handle_success, AppApplication.getInstance().getString(R.string.speak_sucess));
        hideInput();
        dismissDialog();
        if (callback!=null){
            callback.onSuccess(comment);
        }
        if (comment.getIsGetTask(AppApplication.getInstance().getString(R.string.speak_sucess_taost))){
            UserInfoManager.getInstance().refreshTaskCenter(activity,false);
        }
    
}

/**
 * Writes content under the current draftKey only when it changed since the last successful post.
 */
private void saveDraft() {
    if (drafts==null){
        drafts=new HashMap<>();
    }
    if (draftChanged) {
        drafts.put(draftKey, content);
    }
}

private void toggleExpression() {
    if (expressView==null){
        return;
    }
    expressView.toggle();
}
@Override
public void onNegativeClick() {
    DialogManager.getInstance().dismissNormalDialog();
}

@Override
public void onPositiveClick() {
    DialogManager.getInstance().dismissNormalDialog();
    deleteComment(replyEntity.getNewsId(),replyEntity.getICommentId(),replyEntity.getIType(),callback,"");
}

/**
 * Registered on the CustomDialog in createDialog; clears the flag set by showSecondaryReplyDialog
 * so a later plain reply does not inherit it.
 */
@Override
public void onDismiss() {
    isSecondaryReply = false;
}


public EditText getEditText() {
	return editText;
}

/***
 * 删除评论或回复贴子
 */
public void deleteComment(String newsId,String commentId,String type,CommentCallback callback,String requstTag) {
	// When hasTask() is false, no request is sent and the callback is not called.
	if (!UserInfoManager.getInstance().hasTask())
		return;
	EncodedParams params = new EncodedParams();
	params.putEncoded("uid", UserInfoManager.getInstance().getUserInfo().getUid());
	params.putEncoded("articleId", newsId);
	params.putEncoded("commentId", commentId);
	params.putEncoded("type", type);
	RequestHelper.signParams(params);
	
	HttpCallback<DataBean>callbackRequest=new HttpCallback<DataBean>() {

        @Override
        public void onError(VolleyError error) {
            if (callback!=null){
                callback.onError(error);
            }
        }

        @Override
        public void onStart() {
            super.onStart();
            if (callback!=null){
                callback.onStart();
            }
        }

        @Override
        public void onSuccess(DataBean t) {
            // Only code "0" counts as success and passes null to onSuccess, since no comment is
            // returned; any other code calls onError with null instead of a VolleyError.
            if(TextUtils.equals(t.getCode(), "0")){
                if (callback!=null){
                    callback.onSuccess(null);
                }
            }else{
                if (callback!=null){
                    callback.onError(null);
                }
            }

        }

    };
    RequestHelper.sendMappedRequest("http://api.sample.example/my/delComment",new com.google.gson.reflect.TypeToken<DataBean>(){}.getType(),requstTag,params,callbackRequest);
}
}
