/*
 * Settings page that reads and writes the text size, image-on-wifi and push settings in shared
 * preferences. It also measures and clears two cache directories and starts the rating, update,
 * feedback, about, blacklist and logout actions. onCreate adds the layout, then initViews binds
 * the views and routes every click to this class's onClick. initData then loads prefs, which
 * saveSwitch and the text-size dialog later write through, so it must run before any click. Cache
 * work runs on worker threads and writes back to clearView on the UI thread. Clearing is confirmed
 * through DialogManager, which calls back onPositiveClick or onNegativeClick.
 */
package com.app.micaihu.view.set;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.app.micaihu.R;
import com.app.micaihu.account.PrefsManager;
import com.app.micaihu.account.PushHelper;
import com.app.micaihu.account.UserInfoManager;
import com.app.micaihu.app.AppApplication;
import com.app.micaihu.base.BaseActivity;
import com.app.micaihu.constant.AppConstants;
import com.app.micaihu.constant.FontSizeConfig;
import com.app.micaihu.constant.PreferenceKeys;
import com.app.micaihu.custom.view.SwitchButton;
import com.app.micaihu.utils.DialogManager;
import com.app.micaihu.utils.InteractionHelper;
import com.app.micaihu.utils.UpdateChecker;
import com.app.micaihu.view.user.userinfo.activity.WebActivity;
import com.app.utils.ChannelInfo;
import com.app.utils.NetStateUtils;
import com.app.utils.common.AppUtils;
import com.app.utils.common.ScreenUtils;
import com.app.utils.common.ToastUtils2;
import com.app.utils.common.file.ApkInstaller;
import com.app.utils.common.image.ImageLoader;
import com.app.utils.prefs.UserDataStore;
import com.baidu.mobstat.StatService;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;

/**
 * (功能)设置页面
 */
public class SetActivity extends BaseActivity implements
        View.OnClickListener, DialogManager.DialogListener {
    /**
     * Loaded in initData; saveSwitch and the text-size dialog write through it, so they rely on
     * initData having run in onCreate.
     */
    private SharedPreferences prefs;
    // 字体大小
    private TextView textSizeView;
    // 清理缓存
    private TextView clearView;
    // 版本号
    private TextView versionSizeView;
    // 仅WIFI
    private SwitchButton wifiSwitch;
    // 接受推送
    private SwitchButton pullSwitch;
    // 关于我们
    private View aboutView;
    // 字体大小选择器
    private AlertDialog textSizeDialog;
    // 设置字体大小
    private View textSizeOption;
    // 评分
    private View pingfenOption;
    // 检测升级
    private View versionOption;
    // 清理缓存
    private View clearOption;
    // 意见反馈
    private View feedbackOption;
    // 取消登录
    private View cancelLoginView;
    //黑名单
    private View blacklistOption;

    /**
     * Labels indexed 0 to 4 by the stored text size index, built from the application's strings
     * when the activity is constructed.
     */
    private String[] textSizeLabels = new String[]{AppApplication.getInstance().getString(R.string.set_textsize_xiao), AppApplication.getInstance().getString(R.string.set_textsize_zhong), AppApplication.getInstance().getString(R.string.set_textsize_da), AppApplication.getInstance().getString(R.string.set_textsize_teda), AppApplication.getInstance().getString(R.string.set_textsize_chaoda)};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentLayout(R.layout.activity_set);
        initViews();
        initData();
    }

    /**
     * Runs after the user confirms the dialog in onPositiveClick. A worker thread deletes the
     * image cache and the general cache directories, then signals the handler.
     */
    private void clearCache() {
        // The no-argument Handler binds to the looper of the thread creating it, which is the UI
        // thread when called from onPositiveClick. The label update and the toast therefore run
        // there.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Writes the same text that confirmClearCache treats as an already empty cache.
                clearView.setText("0.0MB");
                ToastUtils2.showText(getString(R.string.set_clear_cache_suces));
            }
        };
        new Thread() {
            @Override
            public void run() {
                File file = new File(AppConstants.IMAGE_CACHE_DIR);
                ApkInstaller.deleteFile(file);
                File file2 = new File(AppConstants.CACHE_DIR);
                ApkInstaller.deleteFile(file2);
                handler.sendEmptyMessage(0);
            }
        }.start();
    }

    /**
     * 确认清理缓存
     */
    private void confirmClearCache() {
        // 0.0MB is what initData shows for a zero size and what clearCache writes, so an empty
        // cache gets a toast instead of the dialog.
        if ("0.0MB".equals(clearView.getText())) {
            ToastUtils2.showText(AppApplication.getInstance().getString(R.string.set_clear_cache_no));
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("title", activity.getResources().getString(R.string.common_prompt));
        map.put("desc", getString(R.string.set_clear_cache_sure));
        map.put("btnPosi", getString(R.string.common_confirm));
        map.put("btnNega", getString(R.string.common_cancel));
        // Registers this activity so the dialog's buttons call back onPositiveClick or
        // onNegativeClick.
        DialogManager.getInstance().setListener(this);
        DialogManager.getInstance().showNormalDialog(this, map);
    }

    /**
     * Binds every option view and points all their clicks, plus the page title's, at this
     * activity's onClick.
     */
    private void initViews() {
        setTitle2("设置");
        findViewById(R.id.page_head_title).setOnClickListener(this);
        wifiSwitch = (SwitchButton) findViewById(R.id.option_wifi);
        textSizeView = (TextView) findViewById(R.id.textView_size);
        clearView = (TextView) findViewById(R.id.clear);
        versionSizeView = (TextView) findViewById(R.id.option_version_size);
        pullSwitch = (SwitchButton) findViewById(R.id.option_pull);
        aboutView = findViewById(R.id.option_about);
        textSizeOption = findViewById(R.id.option_textsize);
        pingfenOption = findViewById(R.id.option_pingfen);
        versionOption = findViewById(R.id.option_vertion);
        clearOption = findViewById(R.id.option_clear);
        feedbackOption = findViewById(R.id.option_yijian);
        cancelLoginView = findViewById(R.id.textView_cancel_login);

        blacklistOption=findViewById(R.id.option_blacklist);
        aboutView.setOnClickListener(this);
        textSizeOption.setOnClickListener(this);
        pingfenOption.setOnClickListener(this);
        pullSwitch.setOnClickListener(this);
        wifiSwitch.setOnClickListener(this);
        versionOption.setOnClickListener(this);
        clearOption.setOnClickListener(this);
        feedbackOption.setOnClickListener(this);
        cancelLoginView.setOnClickListener(this);
        blacklistOption.setOnClickListener(this);
    }

    private void initData() {
        // Loads prefs before anything reads it. The text size label shows index 1 when nothing is
        // stored, and the wifi switch defaults to off.
        prefs = PrefsManager.getInstance().getPreferences();
        // 获取字体大小配置
        textSizeView.setText(textSizeLabels[prefs.getInt(
                PreferenceKeys.textSize, 1)]);
        // 获取WIFI设定
        wifiSwitch.setChecked(prefs.getBoolean(PreferenceKeys.isWifi, false));
        // 获取缓存尺寸
        new Thread() {
            @Override
            public void run() {
                // Sizes are summed on a worker thread; if either lookup throws, the total gathered
                // so far is still shown.
                double cacheSize = 0;
                try {
                    cacheSize += ApkInstaller.getFileSize(new File(
                            AppConstants.IMAGE_CACHE_DIR));
                    cacheSize += ApkInstaller.getFileSize(new File(
                            AppConstants.CACHE_DIR));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Divides the sum by 1024 twice and rounds up to two decimals. Example: 1,000,000
                // gives 0.9537, rounded up to 0.96 and shown as 0.96MB; 0 gives 0.0MB.
                final double mb = new BigDecimal(cacheSize / 1024 / 1024).setScale(2, RoundingMode.UP).doubleValue();
                // TextView updates must happen on the UI thread, so the result is posted there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        clearView.setText(mb + "MB");
                    }
                });
            }
        }.start();

        // 当前版本号
        versionSizeView.setText(AppUtils.getVersionName());
        // 获取推送开关
        pullSwitch.setChecked(prefs.getBoolean(PreferenceKeys.isPull, true));

    }

    /**
     * (功能)去应用市场
     */
    private void openMarket() {
        // Opens this app's page in whatever app handles market URIs; if none is installed,
        // startActivity throws and a toast is shown instead.
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils2.showShortText(AppApplication.getInstance().getString(R.string.set_nomark));
        }
    }

    /**
     * (功能)保存布尔开关设置
     */
    private void saveSwitch(SwitchButton switchBtn, String key) {
        // Stores the switch's checked state under key with commit(), which writes synchronously on
        // the calling thread.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, switchBtn.isChecked());
        editor.commit();
    }

    /**
     * (功能)设置是否仅WIFI查看图片 <br>
     */
    private void onWifiSwitchChanged() {
        //防止空指针异常
        if (wifiSwitch == null) return;
        // Persists the switch first, then mirrors it into FontSizeConfig.noImageOnMobile.
        saveSwitch(wifiSwitch, PreferenceKeys.isWifi);
        FontSizeConfig.noImageOnMobile = wifiSwitch.isChecked();
        // Images are turned off only when the reported network type is 2 and the switch is on.
        // Every other case sets showImages back to true.
        if ((NetStateUtils.getNetworkType() == 2)
                && FontSizeConfig.noImageOnMobile) {
            ImageLoader.getInstance().setDebugMode(false);
            AppConstants.showImages = false;
        } else {
            ImageLoader.getInstance().setDebugMode(true);
            AppConstants.showImages = true;
        }
    }

    /**
     * Counts taps on the page title; it goes back to 0 each time it reaches 5.
     */
    int tapCount;

    /**
     * (功能)查看当前版本及当前渠道 <br>
     */
    private void onVersionTap() {
        tapCount++;
        // Example: taps one to four do nothing. The fifth logs an event, shows the channel and
        // device info, and restarts the count.
        if (tapCount >= 5) {
            StatService.onEvent(SetActivity.this, "012", "渠道点击", 1);
            ToastUtils2.showShortText("当前渠道:\n" + ChannelInfo.getChannel(SetActivity.this, "no_channel") + "\n" + AppUtils.getDeviceInfo());
            tapCount = 0;
        }
    }

    /**
     * 展示字体大小对话框
     */
    public void showTextSizeDialog() {
        // The dialog is built once and reused. The radio button is set from fontSize only on the
        // first open; later opens keep whatever was last checked.
        if (textSizeDialog == null) {
            View view = getLayoutInflater().inflate(
                    R.layout.dialog_set_textsize, null);
            // Width is four fifths of the screen, divided first: 1080 gives 216 times 4, which is
            // 864 pixels.
            view.findViewById(android.R.id.background).getLayoutParams().width = (ScreenUtils.getScreenWidth() / 5 * 4);//根据需求设置像素
            TextView cancelBtn = (TextView) view
                    .findViewById(R.id.btn_negative);
            TextView okBtn = (TextView) view
                    .findViewById(R.id.btn_positive);
            cancelBtn.setText(getResources().getString(R.string.common_cancel));
            okBtn.setText(getResources().getString(R.string.common_confirm));
            final RadioGroup radioGroup = (RadioGroup) view
                    .findViewById(R.id.text_radio_group);
            // Maps the current size index to its radio button; any value outside 0 to 4 checks the
            // smallest.
            switch (FontSizeConfig.fontSize) {
                case 0:
                    radioGroup.check(android.R.id.button1);
                    break;
                case 1:
                    radioGroup.check(android.R.id.button2);
                    break;
                case 2:
                    radioGroup.check(android.R.id.button3);
                    break;
                case 3:
                    radioGroup.check(R.id.button4);
                    break;
                case 4:
                    radioGroup.check(R.id.button5);
                    break;
                default:
                    radioGroup.check(android.R.id.button1);
                    break;
            }
            final View.OnClickListener onClickListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.btn_negative:
                            if (textSizeDialog != null) {
                                try {
                                    textSizeDialog.dismiss();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            break;
                        case R.id.btn_positive:
                            // Stays 0 if no known button is checked.
                            int selectedIndex = 0;
                            switch (radioGroup.getCheckedRadioButtonId()) {
                                case android.R.id.button1:
                                    // 小
                                    selectedIndex = 0;
                                    break;
                                case android.R.id.button2:
                                    // 标准
                                    selectedIndex = 1;
                                    break;
                                case android.R.id.button3:
                                    // 大
                                    selectedIndex = 2;
                                    break;
                                case R.id.button4:
                                    // 特大
                                    selectedIndex = 3;
                                    break;
                                case R.id.button5:
                                    // 超大
                                    selectedIndex = 4;
                                    break;
                            }
                            // Saves the index, then updates the in-memory fontSize and the label
                            // together, so the label and the dialog stay in step.
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putInt(PreferenceKeys.textSize, selectedIndex);
                            editor.commit();
                            FontSizeConfig.fontSize = selectedIndex;
                            textSizeView.setText(textSizeLabels[FontSizeConfig.fontSize]);
                            break;
                    }
                    // Both buttons end here, so confirming also closes the dialog.
                    if (textSizeDialog != null) {
                        try {
                            textSizeDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            };
            cancelBtn.setOnClickListener(onClickListener);
            okBtn.setOnClickListener(onClickListener);
            // Skipped while the activity is finishing; in that case nothing is shown and
            // textSizeDialog stays null.
            if (!isFinishing()) {
                textSizeDialog = new AlertDialog.Builder(this, R.style.Dialog)
                        .create();
                textSizeDialog.show();
                textSizeDialog.setCanceledOnTouchOutside(true);
                // The custom view is set after show(), once the dialog has built its window, so it
                // replaces the window's content.
                textSizeDialog.getWindow().setContentView(view);
                textSizeDialog.getWindow().setGravity(Gravity.CENTER);
            }
        } else {
            try {
                if (!isFinishing()) {
                    textSizeDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onNegativeClick() {
        // Dismisses the clear-cache confirmation without clearing anything.
        DialogManager.getInstance().dismissNormalDialog();
    }


    @Override
    public void onClick(View v) {
        Intent intent;
        // Each case performs its option's action, and most then log a counted event through
        // StatService.
        switch (v.getId()) {

            case R.id.page_head_title:
                // 查看版本
                onVersionTap();
                break;
            // 字体大小
            case R.id.option_textsize:
                showTextSizeDialog();
                StatService.onEvent(SetActivity.this, "053", "设置字体", 1);
                break;
            // 评分
            case R.id.option_pingfen:
                openMarket();
                StatService.onEvent(SetActivity.this, "053", "评分", 1);
                break;
            // 检测升级
            case R.id.option_vertion:
                UpdateChecker updateChecker = new UpdateChecker();
                updateChecker.checkForUpdate(SetActivity.this, true);
                StatService.onEvent(SetActivity.this, "053", "检测升级", 1);
                break;
            // 仅WIFI
            case R.id.option_wifi:
                onWifiSwitchChanged();
                StatService.onEvent(SetActivity.this, "053", "仅wifi查看图片", 1);
                break;
            // 清理缓存
            case R.id.option_clear:
                confirmClearCache();
                StatService.onEvent(SetActivity.this, "053", "清理缓存", 1);
                break;
            // 推送开关
            case R.id.option_pull:
                saveSwitch(pullSwitch, PreferenceKeys.isPull);
                // The new state is saved first, then push registration follows the switch.
                if (pullSwitch.isChecked()) {
                    PushHelper.getInstance().registerXiaomiPush();
                    StatService.onEvent(SetActivity.this, "053", "打开推送", 1);
                } else {
                    PushHelper.getInstance().unregisterXiaomiPush();
                    StatService.onEvent(SetActivity.this, "053", "关闭推送", 1);
                }

                break;
            // 意见反馈
            case R.id.option_yijian:
                // Feedback opens AliFeedBackActivity, which hosts the SDK's feedback page.
                intent = new Intent(SetActivity.this, AliFeedBackActivity.class);
                startActivity(intent);
                StatService.onEvent(SetActivity.this, "053", "反馈", 1);

                break;
            // 关于我们
            case R.id.option_about:
                intent = new Intent(SetActivity.this, WebActivity.class);
                // WebActivity receives the page title and url as extras.
                intent.putExtra("title", "关于我们");
                intent.putExtra("url", "http://app.service.example/app/task/about");
                startActivity(intent);
                StatService.onEvent(SetActivity.this, "053", "关于我们", 1);
                break;
            //黑名单
            case R.id.option_blacklist:
                // The blacklist opens only when hasTask() is true; otherwise quick login starts
                // instead.
                if (UserInfoManager.getInstance().hasTask()){
                    intent = new Intent(SetActivity.this, BlacklistActivity.class);
                    startActivity(intent);
                }else{
                    UserInfoManager.getInstance().startQuickLogin(this);
                }
                break;
            // 取消登录
            case R.id.textView_cancel_login:
                // Logout runs only when hasTask() is true. It clears the current user and the
                // stored user info, posts true on logOutSuccess for other listeners, reloads the
                // locally saved like data and leaves the page.
                if (UserInfoManager.getInstance().hasTask()) {
                    UserInfoManager.getInstance().setCurrentUser(null);
                    UserDataStore.getInstance().setUserInfo("");
                    UserDataStore.getInstance().setUserInfo("");
                    LiveEventBus.get("logOutSuccess").post(true);
                    // 加载本地点赞数据
                    InteractionHelper.getInstance().loadLaudFromFile();
                    SetActivity.this.onBackPressed();
                    StatService.onEvent(SetActivity.this, "053", "注销", 1);
                }
                break;
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so coming back after a login or logout shows or hides the logout
        // button to match.
        if (cancelLoginView != null) {
            cancelLoginView.setVisibility(
                    UserInfoManager.getInstance().hasTask() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onPositiveClick() {
        // Closes the confirmation before clearCache starts its worker thread.
        DialogManager.getInstance().dismissNormalDialog();
        clearCache();
    }

}
