/*
 * Receives callbacks from the push SDK's GTIntentService and turns transmitted payloads into app
 * actions. onReceiveMessageData acknowledges each message with a feedback call, decodes its bytes
 * and hands non-empty text to handlePushPayload. That method parses the text as a NewsEntity on
 * the calling thread, then on the UI thread either saves it as a pending focus-news push in
 * preferences or posts a notification. onReceiveClientId persists the client id, and
 * onReceiveCommandResult routes command results by action code to per-type handlers; the other
 * callbacks do nothing.
 */
package com.app.micaihu.receiver;

import android.content.Context;
import android.text.TextUtils;

import com.app.micaihu.account.PrefsManager;
import com.app.micaihu.account.PushHelper;
import com.app.micaihu.app.AppApplication;
import com.app.micaihu.bean.news.NewsEntity;
import com.app.micaihu.constant.AppConstants;
import com.app.micaihu.constant.PreferenceKeys;
import com.app.micaihu.history.ArticleHistory;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ViewUtils;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.BindAliasCmdMessage;
import com.igexin.sdk.message.FeedbackCmdMessage;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.igexin.sdk.message.SetTagCmdMessage;
import com.igexin.sdk.message.UnBindAliasCmdMessage;

public class DemoIntentService extends GTIntentService {

    private static final String TAG = "GetuiSdkDemo";

    public DemoIntentService() {
    }


    public static final String DEFAULT_TAG = "default";


    @Override
    public void onReceiveServicePid(Context context, int pid) {
        LogUtils.i(TAG, "onReceiveServicePid -> " + pid);
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        String appid = msg.getAppid();
        String taskid = msg.getTaskId();
        String messageid = msg.getMessageId();
        byte[] payload = msg.getPayload();
        String pkgName = msg.getPkgName();
        String cid = msg.getClientId();
        // The feedback is sent before the payload is looked at, so it goes out even when the
        // payload is null or fails to parse; its boolean result is only logged.
        boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
        LogUtils.i(TAG, "call sendFeedbackMessage = " + (result ? "success" : "failed"));
        LogUtils.i(TAG, "onReceiveMessageData -> " + "appid = " + appid + "\ntaskid = " + taskid + "\nmessageid = " + messageid + "\npkg = "
                + pkgName + "\ncid = " + cid);

        if (payload == null) {
            LogUtils.i(TAG, "receiver payload = null");
        } else {
            // Decoded with the platform default charset; text that decodes to empty is logged but
            // never handled.
            String data = new String(payload);
            LogUtils.i(TAG, "receiver payload = " + data);
            if (!StringUtils.isEmpty(data)) {
                handlePushPayload(context, data);
            }
        }
    }


    @Override
    public void onReceiveClientId(Context context, String clientid) {
        LogUtils.i(TAG, "onReceiveClientId -> " + "clientid = " + clientid);
        // Saved under the "getui_cid" preference key, overwriting any id stored by an earlier
        // callback.
        PrefsManager.getInstance().putString("getui_cid", clientid);
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
        LogUtils.i(TAG, "onReceiveCommandResult -> " + cmdMessage);

        int action = cmdMessage.getAction();

        // Each action code is paired with the command-message subclass it is cast to; any other
        // code is only logged by the line above.
        if (action == 10009) {
            handleSetTagResult((SetTagCmdMessage) cmdMessage);
        } else if (action == 10010) {
            handleBindAliasResult((BindAliasCmdMessage) cmdMessage);
        } else if (action == 10011) {
            handleUnbindAliasResult((UnBindAliasCmdMessage) cmdMessage);
        } else if (action == 10006) {
            logFeedbackResult((FeedbackCmdMessage) cmdMessage);
        }
    }

    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage msg) {
    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage msg) {

    }

    private void handleSetTagResult(SetTagCmdMessage setTagCmdMsg) {
        setTagCmdMsg.getSn();
        setTagCmdMsg.getCode();
    }

    private void handleBindAliasResult(BindAliasCmdMessage bindAliasCmdMessage) {
        bindAliasCmdMessage.getSn();
        bindAliasCmdMessage.getCode();
    }

    private void handleUnbindAliasResult(UnBindAliasCmdMessage unBindAliasCmdMessage) {
        unBindAliasCmdMessage.getSn();
        unBindAliasCmdMessage.getCode();
    }

    /**
     * Only gathers the feedback fields into one multi-line log entry; nothing is stored or acted
     * on.
     */
    private void logFeedbackResult(FeedbackCmdMessage feedbackCmdMsg) {
        String appid = feedbackCmdMsg.getAppid();
        String taskid = feedbackCmdMsg.getTaskId();
        String actionid = feedbackCmdMsg.getActionId();
        String result = feedbackCmdMsg.getResult();
        long timestamp = feedbackCmdMsg.getTimeStamp();
        String cid = feedbackCmdMsg.getClientId();

        String log = "onReceiveCommandResult -> " + "appid = " + appid + "\ntaskid = " + taskid + "\nactionid = " + actionid + "\nresult = " + result + "\ncid = " + cid + "\ntimestamp = " + timestamp;

        LogUtils.i(TAG, log);
    }

    private void handlePushPayload(final Context context, String payload) {
        NewsEntity pusedata = null;
        try {
            // A parse failure is caught and leaves the entity null, so the UI-thread task below
            // does nothing for malformed JSON.
            pusedata = GsonUtils.fromJson(payload, NewsEntity.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Copied into a final local because pusedata is assigned twice and the anonymous Runnable
        // can only capture effectively final variables.
        final NewsEntity newsEntity = pusedata;
        ViewUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (newsEntity != null) {
                    String showType = newsEntity.getShowType();
                    if (TextUtils.equals(showType, "1")) {
                        // The raw payload is stored with a timestamp and a source marker, e.g.
                        // payload {"showType":"1"} at time 1000 becomes {"showType":"1"}}_1000}_2;
                        // the MiPush receiver writes the same key with a trailing 1 instead of 2.
                        PrefsManager.getInstance().putString(PreferenceKeys.push_foucusnews, payload + "}_" + System.currentTimeMillis() + "}_2");
                        AppConstants.hasFocusNewsPush = true;
                    } else if (TextUtils.equals(showType, "0")) {
                        String articleId = newsEntity.getArticleId();
                        if (!TextUtils.isEmpty(articleId)) {
                            // If markRead returns true for this id, the method returns and no
                            // notification is posted; an empty article id skips this check and
                            // always posts.
                            boolean markRead = ArticleHistory.markRead(articleId);
                            if (markRead) {
                                return;
                            }
                        }
                        // Posted with the application context and marker "2"; a showType other
                        // than "0" or "1" reaches neither branch and the push is dropped.
                        PushHelper.getInstance().postNotification(AppApplication.getContext(), newsEntity, "2");
                    }

                }
            }
        });
    }
}
