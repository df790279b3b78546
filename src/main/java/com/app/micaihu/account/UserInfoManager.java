/*
 * Keeps the signed-in user and their task, backed by JSON in UserDataStore, and runs the network
 * calls that refresh them. getUserInfo rebuilds the cached currentUser from storage on each call;
 * hasTask, refreshLogin and saveTask act on that cached object. refreshLogin renews the session
 * and then calls refreshTaskCenter, which saves the task, may show the level-up or app-market
 * dialog, and posts a taskSuccess event. The class is also the click listener for the market
 * dialog, using the activity saved when that dialog was built.
 */
package com.app.micaihu.account;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.app.micaihu.R;
import com.app.micaihu.app.AppApplication;
import com.app.micaihu.base.bean.DataBean;
import com.app.micaihu.bean.infor.UserInfor;
import com.app.micaihu.bean.infor.UserTask;
import com.app.micaihu.constant.MilitaryConfig;
import com.app.micaihu.constant.PreferenceKeys;
import com.app.micaihu.custom.view.dialog.LevelUpDialog;
import com.app.micaihu.http.HttpCallback;
import com.app.micaihu.listener.click.EncodedParams;
import com.app.micaihu.utils.DialogManager;
import com.app.micaihu.utils.FavoriteNewsManager;
import com.app.micaihu.utils.InteractionHelper;
import com.app.micaihu.utils.RequestHelper;
import com.app.micaihu.view.login.activity.QuickLoginActivity;
import com.app.micaihu.view.user.userinfo.activity.WebActivity;
import com.app.utils.common.AppUtils;
import com.app.utils.common.ToastUtils2;
import com.app.utils.prefs.UserDataStore;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ViewUtils;
import com.jeremyliao.liveeventbus.LiveEventBus;

import com.android.volley.VolleyError;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class UserInfoManager implements View.OnClickListener {
    /**
     * Volatile, so a thread that finds the instance set outside the synchronized block sees the
     * fully built object.
     */
    private static volatile UserInfoManager instance;
    /**
     * In-memory user. Replaced on each getUserInfo call and by setCurrentUser; hasTask reads it
     * directly.
     */
    private UserInfor currentUser;
    /**
     * Passed with every request sent through sendRequest.
     */
    private String tag = "UserInforManager";
    /**
     * Request code for the login screen, letting onActivityResult match results from
     * startQuickLogin.
     */
    public static final int REQUEST_CODE_LOGIN = 0xbe;
    public static final String CODE_SOFT_ERROR="17";
    /**
     * Response code that refreshLogin treats as an account conflict, which signs the user out.
     */
    public static final String CODE_ACCOUNT_CONFLICT="157";

    private UserInfoManager() {
    }

    public static UserInfoManager getInstance() {
        if (instance == null) {
            synchronized (UserInfoManager.class) {
                if (instance == null) {
                    instance = new UserInfoManager();
                }
            }
        }
        return instance;
    }

    /**
     * Saves the activity for onClick and shows the dialog 300 wide. It then records "true_" plus
     * the current version name, so maybeShowMarketDialog will not show it again.
     */
    private void showMarketDialog(Activity activity) {
            this.activity = activity;
            View customView = LayoutInflater.from(activity).inflate(R.layout.dialog_market, null);
            TextView okTv = customView.findViewById(R.id.tv_ok);
            TextView refuseTv = customView.findViewById(R.id.tv_refuse);
            TextView cancelTv = customView.findViewById(R.id.tv_cancel);
            okTv.setOnClickListener(this);
            refuseTv.setOnClickListener(this);
            cancelTv.setOnClickListener(this);

            HashMap<String, Object> stringObjectHashMap = new HashMap<>();
            stringObjectHashMap.put("width", 300);
            DialogManager.getInstance().showCustomDialog(customView, activity, stringObjectHashMap);

            PrefsManager.getInstance().putString(PreferenceKeys.isShow_marketdialog, "true_" + AppUtils.getVersionName());
    }

    private Activity activity;

    /**
     * With no record, the dialog is shown. Otherwise the record is split on "_", and the dialog
     * shows only for exactly two parts with a different version and a first part that is not
     * "true". For example, "true_X" never shows it again, and a version name containing "_" gives
     * more parts and no dialog.
     */
    private void maybeShowMarketDialog(Activity activity) {
            String versionMarket = PrefsManager.getInstance().getString(PreferenceKeys.isShow_marketdialog, "");
            if (TextUtils.isEmpty(versionMarket)) {
                ToastUtils2.cancelToast();
                showMarketDialog(activity);
                return;
            }
            String[] split = versionMarket.split("_");
            if (split.length == 2 && !TextUtils.equals(AppUtils.getVersionName(), split[1])) {
                if (!Boolean.valueOf(split[0]).booleanValue()) {
                    ToastUtils2.cancelToast();
                    showMarketDialog(activity);
                }
            }
    }

    protected void sendRequest(@NonNull String str, @NonNull Type type, Map<String, String> map, @NonNull HttpCallback<?> httpCallback) {
        RequestHelper.sendMappedRequest(str, type, tag, map, httpCallback);
    }

    /**
     * 获取脱敏后的手机号码
     */
    public String getMaskedMobile() {
        if (getUserInfo() == null) {
            return "";
        }

        String str = getUserInfo().getMobile();
        String jiamiphone = getUserInfo().getJiamiphone();
        if (TextUtils.isEmpty(str)) {
            return "";
        }

        // A stored masked number is returned when its last two characters match the mobile's. If
        // either string is shorter than two characters, the caught exception leaves that part
        // empty, and two empty parts count as equal.
        if (!TextUtils.isEmpty(jiamiphone)) {
            String substring1 = "";
            String substring2 = "";

            try {
                substring1 = str.substring(str.length() - 2, str.length());
                substring2 = jiamiphone.substring(jiamiphone.length() - 2, jiamiphone.length());
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (TextUtils.equals(substring1, substring2)) {
                return jiamiphone;
            } else {
                // Numbers under six characters are returned unmasked. Otherwise the first three
                // and last two characters stay and each one between becomes "*": "12345678901"
                // gives "123******01".
                if (str.length() < 6) {
                    return str;
                }
                String result = "";
                String substring1Final = str.substring(0, 3);
                String substring2Final = str.substring(str.length() - 2);
                String substring3 = str.substring(3, str.length() - 2);
                for (int i = 0; i < substring3.length(); i++) {
                    result += "*";
                }
                return substring1Final + result + substring2Final;
            }
        } else {
            // The same masking as above, used when no masked number is stored.
            if (str.length() < 6) {
                return str;
            }
            String result = "";
            String substring1Final = str.substring(0, 3);
            String substring2Final = str.substring(str.length() - 2);
            String substring3 = str.substring(3, str.length() - 2);
            for (int i = 0; i < substring3.length(); i++) {
                result += "*";
            }
            return substring1Final + result + substring2Final;
        }
    }

    public UserInfor getUserInfo() {
        String userInfor = com.app.utils.prefs.UserDataStore.getInstance().getUserInfo();
        // 请求线程也会调用：读完任务再替换 currentUser，主线程不会看到没有任务的用户
        UserInfor user = currentUser;
        // When stored JSON exists, each call parses a new object. Edits made to a user returned
        // earlier are therefore lost on the next call unless they were saved.
        if (!StringUtils.isEmpty(userInfor)) {
            user = GsonUtils.fromJson(userInfor, UserInfor.class);
        }

        String userTask = UserDataStore.getInstance().getUserTask();
        UserTask userTask1;
        if (!StringUtils.isEmpty(userTask)) {
            userTask1 = GsonUtils.fromJson(userTask, UserTask.class);
            if (user != null && userTask1 != null) {
                user.setTask(userTask1);
            }
        }

        currentUser = user;
        return currentUser;
    }

    /**
     * finishOnSuccess marks a call that should close the screen. Failures then toast and dismiss
     * loading, and success sets RESULT_OK and goes back. The level-up and market dialogs run only
     * when it is false and context is an Activity.
     */
    public void refreshTaskCenter(Context context, boolean finishOnSuccess) {
        if (getUserInfo() == null || TextUtils.isEmpty(getInstance().getUserInfo().getUid())) {
            if (finishOnSuccess) {
                ToastUtils2.showText("获取用户信息失败,请稍后再试");
                DialogManager.getInstance().dismissLoading();
            }
            return;
        }


        EncodedParams encodedParams = new EncodedParams();
        encodedParams.putEncoded("uid", getInstance().getUserInfo().getUid());

        RequestHelper.signParams(encodedParams);
        sendRequest("https://api.service.example/taskcenter/fightCenter", new com.google.gson.reflect.TypeToken<DataBean<UserTask>>() {
        }.getType(), encodedParams, new HttpCallback<DataBean<UserTask>>() {

            @Override
            public void onError(VolleyError error) {
                ToastUtils2.showText(AppApplication.getInstance().getResources().getString(R.string.neterror));
                DialogManager.getInstance().dismissLoading();
            }

            @Override
            public void onSuccess(DataBean<UserTask> response) {
                // An error code only dismisses loading, with no toast.
                if (!response.noError()) {
                    DialogManager.getInstance().dismissLoading();
                    return;
                }

                UserTask data = response.getData();
                if (data == null) {
                    ToastUtils2.showText("获取用户信息失败,请稍后重试");
                    DialogManager.getInstance().dismissLoading();
                    return;
                }

                // 任务成功 升级了
                if (data.getIsLevelUp() && !finishOnSuccess) {
                    if(context instanceof Activity) {
                        ToastUtils2.cancelToast();
                          LevelUpDialog.getInstance().show((Activity) context, data.getPrevRankName(), data.getRankName());
                        if (getUserInfo() !=null && getUserInfo().getTask() != null) {
                            getUserInfo().getTask().setIsLevelUp("0");
                            // data also gets "0", so saveTask below stores the level-up as already
                            // shown.
                            data.setIsLevelUp("0");
                        }
                    }
                }
                // The task is saved and attached to the cached user before taskSuccess is posted,
                // so listeners that read the user see the new task.
                saveTask(data);
                LiveEventBus.get("taskSuccess").post(true);
                if (data.getIsEvaluated() && !finishOnSuccess && context instanceof Activity) {
                    maybeShowMarketDialog(((Activity) context));
                }

                InteractionHelper.getInstance().loadBlacklist();
                InteractionHelper.getInstance().loadBlacklist();
                if (finishOnSuccess) {
                    DialogManager.getInstance().dismissLoading();
                    // The Activity casts sit inside the try, so a non-Activity context is caught
                    // and printed.
                    try {
                        ((Activity) context).setResult(Activity.RESULT_OK);
                        ((Activity) context).onBackPressed();
                        FavoriteNewsManager.getInstance().syncSavedFavorites();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    public boolean hasTask() {
        // Reads only the cached user. Call getUserInfo first for it to reflect stored data.
        return currentUser != null && currentUser.getTask() != null;
    }

    public void refreshLogin(Context context) {
        // getUserInfo also refreshes currentUser, which the next line reads.
        if (getUserInfo() == null) {
            return;
        }
        String uid = currentUser.getUid();
        EncodedParams encodedParams = new EncodedParams();
        encodedParams.putEncoded("uid", uid);
        encodedParams.putEncoded("imei", AppUtils.getImei());
        encodedParams.putEncoded("version", AppUtils.getVersionCode() + "");
        encodedParams.putEncoded("type", "1");

        RequestHelper.signParams(encodedParams);
        sendRequest("https://api.service.example/user/weiLogin", new com.google.gson.reflect.TypeToken<DataBean<UserInfor>>() {
        }.getType(), encodedParams, new HttpCallback<DataBean<UserInfor>>() {


            @Override
            public void onSuccess(DataBean<UserInfor> response) {

                try {
                    if (response.noError()) {

                        // The returned user replaces both cache and storage. The task center is
                        // then refreshed without closing the screen, which may show the level-up
                        // dialog.
                        currentUser= response.getData();
                        currentUser.getIsGetTask("每日登录");
                        UserInfoManager.getInstance().saveUserInfo(currentUser);
                        // 任务中心刷新 用户等级
                        UserInfoManager.getInstance().refreshTaskCenter(context, false);
                    }else if (TextUtils.equals(response.getCode(), CODE_ACCOUNT_CONFLICT)) {
                        //账号冲突 当前用户登录状态注销
                        if(response.getData()!=null && !TextUtils.isEmpty(response.getData().getUid())) {


                            // The cache is set to null and the stored user is cleared as well;
                            // otherwise getUserInfo would reload the stored user over the null.
                            // The login screen opens from context, which is cast inside the try.
                            UserInfoManager.getInstance().setCurrentUser(null);
                            UserDataStore.getInstance().setUserInfo("");
                            UserDataStore.getInstance().setUserTask("");
                            InteractionHelper.getInstance().loadBlacklist();

                            startQuickLogin(((Activity)context));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {

            }
        });

    }

    /**
     * Writes the same JSON as both the current and the last user. A null user is ignored and
     * nothing is cleared.
     */
    public void saveUserInfo(UserInfor userInfor) {
        if(userInfor==null) {
            return;
        }
        String userinfostring = GsonUtils.toJson(userInfor);

        UserDataStore.getInstance().setUserInfo(userinfostring);

        UserDataStore.getInstance().setLastUserInfo(userinfostring);

    }

    /**
     * Persists the task and attaches it to the cached user when one exists. null is ignored.
     */
    public void saveTask(UserTask userInfor) {
        if(userInfor==null) {
            return;
        }
        String userTaskstring = GsonUtils.toJson(userInfor);
        UserDataStore.getInstance().setUserTask(userTaskstring);
        if (currentUser != null)
            currentUser.setTask(userInfor);
    }

    /**
     * Changes memory only. A later getUserInfo replaces it with the stored user whenever one is
     * saved.
     */
    public void setCurrentUser(UserInfor userInfor1) {
        this.currentUser = userInfor1;
        if(userInfor1!=null){
            userInfor1.getIsGetTask("每日登录");
        }
    }


    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        // Handles the market dialog buttons, and every button dismisses the alert. OK opens this
        // package's store page using the activity saved by showMarketDialog, and shows a toast
        // when no app handles market links.
        switch (v.getId()) {
            case R.id.tv_cancel:
                DialogManager.getInstance().dismissAlert();
                break;
            case R.id.tv_ok:
                String packName = activity.getPackageName();
                Uri uri = Uri.parse("market://details?id=" + packName);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_remain);
                } catch (ActivityNotFoundException e) {
                    ToastUtils2.showShortText(AppApplication.getInstance().getString(R.string.set_nomark));
                }
                DialogManager.getInstance().dismissAlert();
                break;
            case R.id.tv_refuse:
                DialogManager.getInstance().dismissAlert();
                break;
        }
    }

    /**
     * 如有升级则显示升级弹窗
     */
    public void showLevelUpIfNeeded(Activity activity) {
        // Shows the dialog once, then sets the flag to "0" and saves the task so the dialog is not
        // repeated.
        if (getInstance().getUserInfo() != null && getInstance().getUserInfo().getTask() != null) {
            UserTask task = getInstance().getUserInfo().getTask();
            if (task != null && task.getIsLevelUp()) {
                LevelUpDialog.getInstance().show(activity, task.getPrevRankName(), task.getRankName());
                task.setIsLevelUp("0");
                getInstance().saveTask(task);
            }
        }
    }

    /**
     * 跳转登录界面
     */
    public void startQuickLogin(final Activity host) {
        // Skips a null or finishing host. The result returns under REQUEST_CODE_LOGIN.
        if (host == null || host.isFinishing()) {
            return;
        }
        final Intent intent = new Intent(host, QuickLoginActivity.class);
        host.startActivityForResult(intent, REQUEST_CODE_LOGIN);
        host.overridePendingTransition(R.anim.translate_slide_in_bottom, R.anim.slide_out_left);
    }

    /**
     * 延迟跳转登录界面
     */
    public void startQuickLoginDelayed(final Activity host, long delayMillis) {
        // The host is checked when the delay ends rather than now, because it may finish while
        // waiting.
        ViewUtils.runOnUiThreadDelayed(new Runnable() {
            @Override
            public void run() {
                if (host == null || host.isFinishing()) {
                    return;
                }
                final Intent intent = new Intent(host, QuickLoginActivity.class);
                host.startActivityForResult(intent, REQUEST_CODE_LOGIN);
                host.overridePendingTransition(R.anim.translate_slide_in_bottom, R.anim.slide_out_left);
            }
        }, delayMillis);
    }

    public void openWebPage(Activity activity, String title, String url) {
        // Any failure to start WebActivity, such as a null activity, is printed and ignored.
        try {
            Intent intent = new Intent(activity, WebActivity.class);
            intent.putExtra(MilitaryConfig.IntentKeys.TITLE, title);
            intent.putExtra(MilitaryConfig.IntentKeys.URL, url);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
