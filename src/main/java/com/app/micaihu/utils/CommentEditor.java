/*
 * Drives a bottom-anchored comment dialog shared through one lazily created instance.
 * showCommentEditor builds or reuses the dialog for the given activity, restores a per-target
 * draft and records the article, reply target, callback and token that publishComment later reads.
 * Typing updates the cached content and the send button; the send click validates, signs and posts
 * the comment, and a successful result clears the draft and hides the dialog. Drafts and the last
 * posted article, content and time are static, so they outlive any one dialog. Deletion goes
 * through a DialogManager confirm dialog whose positive answer calls deleteComment with the
 * remembered target.
 */
package com.app.micaihu.utils;

import com.android.volley.VolleyError;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.micaihu.R;
import com.app.micaihu.account.UserInfoManager;
import com.app.micaihu.app.AppApplication;
import com.app.micaihu.base.bean.DataBean;
import com.app.micaihu.bean.comment.CommentResult;
import com.app.micaihu.bean.comment.NewsComment;
import com.app.micaihu.bean.infor.UserInfor;
import com.app.micaihu.callback.CommentCallback;
import com.app.micaihu.http.HttpCallback;
import com.app.micaihu.custom.view.dataview.MyExpressView;
import com.app.micaihu.listener.click.EncodedParams;
import com.app.utils.common.KeyboardUtils2;
import com.app.utils.common.ScreenUtils;
import com.app.utils.common.ToastUtils2;
import com.app.utils.util.view.expression.view.BiaoQinEditView;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

public class CommentEditor implements TextWatcher, View.OnClickListener, DialogManager.DialogListener {

    private Activity activity;
    /**
     * Gates saveDraft: true after any edit or publish start, false only after a successful
     * publish, so a posted comment is not stored back as a draft.
     */
    private boolean draftPending = true;
    private Dialog dialog;
    private NewsComment replyTarget;
    private String articleId;
    // 评论数据回调
    private CommentCallback listener;
    /**
     * Maps draftKey (an article id or a reply target's comment id) to unsent text.
     */
    private static Map<String, String> drafts;
    private HashMap<String, Object> extras;
    private static CommentEditor instance;
    private View dialogView;
    private BiaoQinEditView editText;
    private TextView sendButton;
    /**
     * Chosen in showCommentEditor: the reply target's id when replying, otherwise the article id.
     */
    private String draftKey;
    private String token;
    /**
     * Last text seen by afterTextChanged; stays null until the user types.
     */
    private String content;
    private MyExpressView expressView;
    private View anchorView;


    private static String lastPostedArticleId;
    private static String lastPostedContent;
    /**
     * Set when a publish request starts, not when it succeeds; 0 until the first attempt.
     */
    private static long lastCommentTime;

    /**
     * Whole seconds by integer division: 59,999 ms gives 59 and still blocks, 60,000 ms gives 60
     * and passes. With lastCommentTime at 0 the check passes at once.
     */
    private boolean isCooldownOver() {
        return (System.currentTimeMillis() - lastCommentTime) / 1000 >= 60L;
    }

    private CommentEditor() {

        // Runs once per instance creation; saveDraft and showCommentEditor also recreate the map
        // if it is null.
        drafts = new HashMap<String, String>();
    }

    /**
     * Creates the instance on the first call and returns the same one afterwards.
     */
    public static CommentEditor getInstance() {
        if (instance == null) {
            instance = new CommentEditor();
        }
        return instance;
    }

    /**
     * Returns without touching dialog when no activity is set, so callers must check dialog for
     * null afterwards.
     */
    private void createDialog() {
        if (activity == null) {
            return;
        }
        dialog = new Dialog(activity, R.style.CustomDialogStyle);
        dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_comment_edit, null);
        editText = (BiaoQinEditView) dialogView.findViewById(R.id.et_comment_msg);
        sendButton = (TextView) dialogView.findViewById(R.id.tv_comment_send);
        dialogView.findViewById(R.id.iv_expression).setOnClickListener(this);
        editText.addTextChangedListener(this);
        sendButton.setOnClickListener(this);
        View bottom = dialogView.findViewById(R.id.rl_comment_bottom);
        expressView = (MyExpressView) dialogView.findViewById(R.id.comment_biaoqing);
        expressView.init(editText, bottom, 5, R.drawable.expression_yuandian, activity);
        expressView.setVisibility(View.GONE);
        // Tapping back into the text closes the expression panel; returning false lets the
        // EditText still handle the touch, so the cursor moves and the keyboard can open.
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (expressView.getVisibility() == View.VISIBLE) {
                        expressView.setVisibility(View.GONE);
                    }
                }
                return false;
            }
        });
        dialog.setCanceledOnTouchOutside(true);
        // Every dismissal, including a tap outside, passes the current text to saveDraft, subject
        // to draftPending.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                saveDraft();
                if (expressView != null && expressView.getVisibility() == View.VISIBLE) {
                    expressView.setVisibility(View.GONE);
                }
            }
        });
        // Without a window the dialog has no content view; showCommentEditor also stops at this
        // check before showing.
        if (dialog.getWindow() == null) {
            return;
        }
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setContentView(dialogView);
    }

    /**
     * Checks run in order: empty text, login state via hasTask, a known article, then duplicates.
     * Each failure toasts or starts quick login and returns without sending anything.
     */
    private void publishComment() {
        if (activity == null) {
            return;
        }
        if (content == null || "".equals(content)) {
            ToastUtils2.showShortText( "评论内容不能为空");
            return;
        }
        if (!UserInfoManager.getInstance().hasTask()) {
            UserInfoManager.getInstance().startQuickLogin(activity);
            return;
        }
        if (TextUtils.isEmpty(articleId)) {
            ToastUtils2.showShortText("评论失败 , 请稍后再试");
            return;
        }

        // Blocks only identical text on the same article inside the window; e.g. the same text 30
        // s later is refused, while different text or another article is sent at once.
        if (TextUtils.equals(lastPostedArticleId, articleId)
                && TextUtils.equals(content, lastPostedContent)
                && !isCooldownOver()) {
            ToastUtils2.showShortText("短时间内不能发表重复的评论");
            return;
        }

        UserInfor user = UserInfoManager.getInstance().getUserInfo();
        EncodedParams pars = new EncodedParams();
        pars.putEncoded("uid", user.getUid());
        pars.putEncoded("articleId", articleId);
        pars.putEncoded("content", content);
        // A reply to a target of type "1" or "2" is sent as type "2", any other target type as
        // "1"; a top-level comment is type "0" with empty commentId and toUid.
        if (replyTarget != null) {
            pars.putEncoded("commentId", replyTarget.getId());
            pars.putEncoded("toUid", replyTarget.getUid());
            if (TextUtils.equals(replyTarget.getType(), "1")
                    || TextUtils.equals(replyTarget.getType(), "2")) {
                pars.putEncoded("type", "2");
            } else {
                pars.putEncoded("type", "1");
            }
        } else {
            pars.putEncoded("commentId", "");
            pars.putEncoded("toUid", "");
            pars.putEncoded("type", "0");
        }
        // signParams receives pars only once every field is in it.
        RequestHelper.signParams(pars);
        HttpCallback<DataBean<CommentResult>> callback = new HttpCallback<DataBean<CommentResult>>() {

            @Override
            public void onStart() {
                // Re-arms draft saving so that, if the request fails, a later hide or dismiss
                // still keeps the text.
                draftPending = true;
                DialogManager.getInstance().showLoadingWithText(activity, "正在发表中...");
                lastCommentTime = System.currentTimeMillis();  // 记录发表时间
                if (listener != null) {
                    listener.commentStart();
                }
            }

            @Override
            public void onSuccess(DataBean<CommentResult> bean) {
                DialogManager.getInstance().dismissLoading();
                // A server-reported error only shows its message; the listener gets neither
                // commentSuccess nor commentFail in that case.
                if (bean.noError()) {
                    handlePublishResult(bean.getData(), listener);
                } else {

                    ToastUtils2.showText(bean.getMsg());
                }
            }

            @Override
            public void onError(VolleyError error) {
                DialogManager.getInstance().dismissLoading();
                ToastUtils2.showShortText(AppApplication.getInstance().getString(R.string.neterror));
                if (listener != null) {
                    listener.commentFail(error);
                }
            }
        };
        // The token is the one stored by the last showCommentEditor call.
        RequestHelper.sendMappedRequest("http://api.host.example/comment/publishComment",
                new TypeToken<DataBean<CommentResult>>() {
                }.getType(),
                token, pars, callback);
    }



    /**
     * Clearing draftPending before hideEditor makes the saveDraft inside it skip, so the removed
     * draft is not written back.
     */
    private void handlePublishResult(CommentResult result, CommentCallback callbackListener) {
        if (result != null) {
            draftPending = false;
            drafts.remove(draftKey);
            lastPostedArticleId = articleId;
            // Taken from the server result, while the duplicate check compares it with the local
            // text.
            lastPostedContent = result.getContent();
            ToastUtils2.showIconText(R.drawable.handle_success, "评论成功");
            hideEditor();
            if (callbackListener != null) {
                callbackListener.commentSuccess(result.toComment());
            }
            // Refreshes the task center only when the result reports the comment task as earned.
            if (result.getIsGetTask("评论文章")) {
                UserInfoManager.getInstance().refreshTaskCenter(activity, false);
            }
        } else {
            // A null result keeps the draft and skips the listener.
            ToastUtils2.showIconText(R.drawable.handle_fail, "评论失败");
        }
    }



    /**
     * HashMap accepts null, so a null draftKey or content is stored as is.
     */
    private void saveDraft() {
        if (drafts == null) {
            drafts = new HashMap<String, String>();
        }
        if (draftPending) {
            drafts.put(draftKey, content);
        }
    }

    private void hideExpression() {
        if (expressView == null) {
            return;
        }
        expressView.hide();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Any edit re-arms draft saving, even right after a successful publish.
        draftPending = true;
        this.content = editText.getText().toString();
        // The send button stays disabled while the field is empty.
        if ("".equals(this.content)) {
            sendButton.setEnabled(false);
        } else {
            sendButton.setEnabled(true);
        }
    }

    /**
     * Does nothing, not even commentStart, when hasTask() is false. Success calls
     * commentSuccess(null); a server error calls commentFail(null) and a network error
     * commentFail(error).
     */
    public void deleteComment(String postId, String commentId, String type, final CommentCallback callback, String token) {
        if (UserInfoManager.getInstance().hasTask()) {
            final EncodedParams params = new EncodedParams();
            params.putEncoded("uid", UserInfoManager.getInstance().getUserInfo().getUid());
            params.putEncoded("articleId", postId);
            params.putEncoded("commentId", commentId);
            params.putEncoded("type", type);
            RequestHelper.signParams(params);

            HttpCallback<DataBean> request = new HttpCallback<DataBean>() {

                @Override
                public void onSuccess(DataBean bean) {
                    if (bean.noError()) {
                        if (callback != null) {
                            callback.commentSuccess(null);
                        }
                    } else {
                        if (callback != null) {
                            callback.commentFail(null);
                        }
                    }
                }

                @Override
                public void onStart() {
                    super.onStart();
                    if (callback != null) {
                        callback.commentStart();
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    if (callback != null) {
                        callback.commentFail(error);
                    }
                }
            };
            // Both callers inside this class pass an empty token.
            RequestHelper.sendMappedRequest("http://api.host.example/my/delComment",
                    new TypeToken<DataBean>() {
                    }.getType(),
                    token,
                    params, request);
        }
    }

    /**
     * Dismissing fires the dismiss listener and saveDraft; nulling dialog makes the next
     * showCommentEditor build a fresh one. If dismiss throws, dialog stays set.
     */
    public void dismissDialog() {
        if (dialog != null) {
            try {
                dialog.dismiss();
                dialog = null;
            } catch (Exception e) {

            }
        }
    }

    public EditText getEditText() {
        return editText;
    }

    /**
     * hide keeps the dialog and its views, so the next showCommentEditor for the same activity
     * reuses them with their listeners.
     */
    public void hideEditor() {
        KeyboardUtils2.hideSoftInput(activity, editText);
        if (dialog != null) {
            try {
                dialog.hide();
            } catch (Exception e) {

            }
        }
        saveDraft();
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.iv_expression:
                // The keyboard is hidden before the panel shows so the two do not both take the
                // bottom of the screen.
                if (expressView != null && expressView.getVisibility() != View.VISIBLE) {
                    KeyboardUtils2.hideSoftInput(activity, editText);
                    expressView.setVisibility(View.VISIBLE);
                } else {
                    hideExpression();
                }
                break;
            case R.id.tv_comment_send:
                publishComment();
                break;
            case R.id.btn_negative:
                DialogManager.getInstance().dismissAlert();
                break;
            // Uses replyTarget from showDeleteConfirm, or from showCommentEditor if that ran
            // later.
            case R.id.btn_positive:
                DialogManager.getInstance().dismissAlert();
                deleteComment(replyTarget.getArticleId(), replyTarget.getId(), replyTarget.getType(), listener, "");
                break;
        }
    }

    /**
     * Stores the comment and listener in the same fields the editor uses for replies, then
     * registers this object with DialogManager so onPositiveClick or onNegativeClick gets the
     * answer. isPost picks the post or comment wording.
     */
    public void showDeleteConfirm(Activity activity, NewsComment comment, CommentCallback listener, boolean isPost) {
        this.activity = activity;
        this.replyTarget = comment;
        this.listener = listener;
        HashMap<String, String> tips = new HashMap<String, String>();
        if (isPost) {
            tips.put("title", this.activity.getResources().getString(R.string.post_del_title));
            tips.put("desc", this.activity.getResources().getString(R.string.post_del_msg));
        } else {
            tips.put("title", this.activity.getResources().getString(R.string.comment_del_title));
            tips.put("desc", this.activity.getResources().getString(R.string.comment_del_msg));
        }
        tips.put("btnPosi", this.activity.getResources().getString(R.string.common_confirm));
        tips.put("btnNega", this.activity.getResources().getString(R.string.common_cancel));
        DialogManager.getInstance().setListener(this);
        DialogManager.getInstance().showNormalDialog(activity, tips);
    }

    public void showCommentEditor(Activity activity,
                                  String token,
                                  String articleId,
                                  NewsComment target, CommentCallback listener) {
        // A different activity always gets a new dialog, because the old one is bound to the old
        // activity's window.
        if (this.activity != activity) {
            this.activity = activity;
            createDialog();
        } else {
            if (dialog == null) {
                createDialog();
            }
        }
        if (dialog == null) {
            return;
        }
        if (drafts == null) {
            drafts = new HashMap<String, String>();
        }

        // Hint and draft slot depend on whether this is a reply or a top-level comment.
        if (target != null) {
            this.draftKey = target.getId();
            editText.setHint("回复" + target.getNickName() + "的评论");
        } else {
            this.draftKey = articleId;
            editText.setHint("优秀评论将会被优先展示");
        }
        // A missing or empty draft goes through plain setText; a non-empty one through setPicText.
        String draft = drafts.get(this.draftKey);
        if (TextUtils.isEmpty(draft)) {
            editText.setText(draft);
        } else {
            editText.setPicText(draft);
        }
        // Puts the cursor after any restored draft.
        editText.setSelection(editText.getText().length());
        // Showing a dialog on a finishing activity is skipped; the draft is already loaded into
        // the field.
        if (this.activity == null || this.activity.isFinishing()) {
            return;
        }
        if (dialog.getWindow() == null) {
            return;
        }
        try {
            dialog.show();
            dialog.getWindow().setLayout(ScreenUtils.getScreenWidth(), LinearLayout.LayoutParams.WRAP_CONTENT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        KeyboardUtils2.showSoftInput(editText);
        // Assigned only after the earlier returns are passed, so an early return leaves the
        // previous target, listener, article and token in place for publishComment.
        this.replyTarget = target;
        this.listener = listener;
        this.articleId = articleId;
        this.token = token;
    }

    /**
     * Called by DialogManager for the confirm dialog from showDeleteConfirm; deletes the stored
     * replyTarget with an empty token.
     */
    @Override
    public void onPositiveClick() {
        DialogManager.getInstance().dismissNormalDialog();
        deleteComment(replyTarget.getArticleId(), replyTarget.getId(),
                replyTarget.getType(), listener, "");
    }

    @Override
    public void onNegativeClick() {
        DialogManager.getInstance().dismissNormalDialog();
    }
}
