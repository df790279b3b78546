/*
 * Picks home-position popups from a cached server list and shows them one at a time in a dialog.
 * fetchDeliveries requests the list for the current uid. saveFetchedDeliveries keeps the position
 * "0" / display "0" entries in preferences and carries over each activity's last shown date.
 * loadEligibleItems parses that cache into the static allDeliveries and fills the static
 * eligibleList according to show frequency. tryShow picks the first eligible item that fits the
 * user's task state, and buildDialogContent prepares its view; closing the dialog calls tryShow
 * again, so the next candidate follows.
 */
package com.app.micaihu.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.app.micaihu.R;
import com.app.micaihu.adapter.FragmentSwitcher;
import com.app.micaihu.base.bean.DataBean;
import com.app.micaihu.bean.config.ServiceDeliveryData;
import com.app.micaihu.bean.news.NewsEntity;
import com.app.micaihu.constant.ArticleRouter;
import com.app.micaihu.constant.PreferenceKeys;
import com.app.micaihu.custom.view.CustomImageView;
import com.app.micaihu.custom.view.dialog.CustomDialog;
import com.app.micaihu.utils.DialogManager;
import com.app.micaihu.utils.RequestHelper;
import com.app.micaihu.view.user.usertask.UserTaskActivity;
import com.app.utils.common.DateUtils;
import com.app.utils.common.ScreenUtils;
import com.app.utils.common.image.ImageLoader;

import com.android.volley.VolleyError;
import com.google.gson.Gson;

import com.app.micaihu.http.HttpCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 首页弹窗广告管理器。
 * <p>
 * 管理从服务端获取的弹窗推广位数据，按照用户信息和推广位规则控制弹窗的显示时机和频次。
 * 支持三种展示频率：
 * <ul>
 *   <li>{@link #SHOW_ALWAYS}（"0"）：只展示一次</li>
 *   <li>{@link #SHOW_DAILY}（"1"）：每天展示一次</li>
 *   <li>{@link #SHOW_PER_LAUNCH}（"2"）：每次启动展示</li>
 * </ul>
 * 采用单例模式，保证全局唯一实例。
 */
public class PopupManager {

    /**
     * 推广位类型 "0"
     */
    public static final String POSITION_HOME = "0";

    /**
     * 展示类型 "0"
     */
    public static final String DISPLAY_IMAGE = "0";

    /**
     * 展示频率：只展示一次，展示后不再显示
     */
    public static final String SHOW_ALWAYS   = "0";

    /**
     * 展示频率：每天显示一次
     */
    public static final String SHOW_DAILY    = "1";

    /**
     * 展示频率：每次启动都显示
     */
    public static final String SHOW_PER_LAUNCH = "2";

    /**
     * Created lazily by getInstance. All callers share this one manager, and with it the dialog,
     * currentItem and candidate state below.
     */
    private static PopupManager     instance;
    /**所在页面数据源 */
    private static FragmentSwitcher positionSource;
    /**
     * 从本地缓存解析出的全部弹窗数据
     */
    static ArrayList<ServiceDeliveryData> allDeliveries;

    /**
     * 当前符合展示条件的弹窗列表。
     */
    private static ArrayList<ServiceDeliveryData> eligibleList = new ArrayList<>();

    /**
     * Set by each tryShow call. Used to inflate and show the dialog and to start screens from its
     * click handlers.
     */
    Activity    hostActivity;
    /**
     * Position code from the last tryShow call. Only "0" points candidates at eligibleList.
     */
    private String position;

    // ========================================================================
    //  Lifecycle
    // ========================================================================

    private PopupManager() {
    }

    /**
     * 获取 {@code PopupManager} 的全局单例实例。
     *
     * @return 单例实例
     */
    public static PopupManager getInstance() {
        if (instance == null) {
            synchronized (PopupManager.class) {
                if (instance == null) {
                    instance = new PopupManager();
                }
            }
        }
        return instance;
    }

    /**
     * Holds the dialog from the latest showDialog call. The click, close and back handlers dismiss
     * whichever dialog this field holds when they run.
     */
    private Dialog dialog;
    /**当前需要展示的广告 */
    ServiceDeliveryData currentItem = null;
    /**
     * The same list object as eligibleList, not a copy, so a reload in loadEligibleItems changes
     * what tryShow walks.
     */
    private ArrayList<ServiceDeliveryData> candidates = null;

    /**
     * Builds the view for currentItem but does not show it. showDialog is called from
     * PopupShowTask.run, which reads the manager, image view, URL and root view from a
     * ThumbLoadCallback like the one created here.
     */
    private void buildDialogContent() {
        View contentView = LayoutInflater.from(hostActivity).inflate(R.layout.dialog_activity, null);
        View closeIcon = contentView.findViewById(R.id.iv_cancle);
        CustomImageView thumbImage = (CustomImageView) contentView.findViewById(R.id.thumb);

        String thumbUrl = currentItem.getThumb();
        ImageLoader.getInstance().loadWithCallback(thumbUrl, new ThumbLoadCallback( this,thumbImage, thumbUrl, contentView));

        // The click target is copied into its own NewsEntity now, so a later tryShow that replaces
        // currentItem does not change where this popup leads.
        final NewsEntity newsEntity = new NewsEntity();
        newsEntity.setArticleId(currentItem.getArticleId());
        newsEntity.setArticleType(currentItem.getArticleType());
        newsEntity.setJumpUrl(currentItem.getJumpUrl());
        thumbImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                if (newsEntity == null) {
                    return;
                }
                String jumpUrl = newsEntity.getJumpUrl();
                if (!TextUtils.isEmpty(jumpUrl)) {
                    // A jump URL with this prefix opens UserTaskActivity. Any other URL, or none,
                    // goes through ArticleRouter with the id, type and URL copied above.
                    if (jumpUrl.startsWith("activity://openSign")) {
                        hostActivity.startActivity(new Intent(hostActivity, UserTaskActivity.class));
                    } else {
                        ArticleRouter.openArticle(newsEntity, hostActivity, null);
                    }
                } else {
                    ArticleRouter.openArticle(newsEntity, hostActivity, null);
                }
            }
        });

        // Dismisses the dialog, then calls tryShow with the same host and position. The shown item
        // is already flagged for this launch, so the next matching candidate, if any, is built.
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                // 广告关闭按钮 点击关闭按钮 走请求下一个
                tryShow(hostActivity, position);
            }
        });
    }

    final void showDialog(View contentView) {
        dialog = new CustomDialog(hostActivity, R.style.CustomDialogStyle);
        // Outside touches are ignored, so the popup ends only through the close icon, the
        // thumbnail or the back key handled by keyListener.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(keyListener);
        dialog.requestWindowFeature(10);

        dialog.show();
        if (dialog.getWindow() != null) {
            dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            // 310 dp is converted to pixels for the screen density. The content view is attached
            // after the window has been sized.
            params.width = ScreenUtils.dpToPx(hostActivity, 310.0F);
            dialog.getWindow().setAttributes(params);
            dialog.setCancelable(true);
        }

        dialog.setContentView(contentView);
    }

    DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (dialog != dialog) return false;

            // On release of the back key, the dialog is dismissed and tryShow chains to the next
            // popup, the same as the close icon.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                dialog.dismiss();
                // 取消 还不够  这是需要拉下一家的 需要重新拉显示
                tryShow(hostActivity, position);
            }
            // Returns true for every key, so all keys are consumed. Only the branch above closes
            // the dialog.
            return true;
        }
    };

    // ========================================================================
    //  Data Management
    // ========================================================================

    /**
     * 从本地设置中读取弹窗推广位数据，并过滤出当前符合展示条件的推广位。
     * <p>
     * 处理逻辑：
     * <ol>
     *   <li>从 {@link PreferenceKeys#main_activity} 读取 JSON 缓存</li>
     *   <li>解析为 {@link ServiceDeliveryData} 列表，存入静态变量 {@link #allDeliveries}</li>
     *   <li>遍历所有推广位，按频率分类过滤：
     *     <ul>
     *       <li>{@link #SHOW_ALWAYS}：未展示过 → 加入候选列表</li>
     *       <li>{@link #SHOW_DAILY}：今天未展示过 → 加入候选列表</li>
     *       <li>{@link #SHOW_PER_LAUNCH}：每次启动均加入候选列表</li>
     *     </ul>
     *   </li>
     * </ol>
     *
     * @param source 当前页面数据源
     */
    public void loadEligibleItems( FragmentSwitcher source) {
        // Without a source nothing is loaded. This also means the fetch callback adds nothing
        // until a source has been given once.
        if (source == null) {
            return;
        }
        // 指定了来源
        if (positionSource==null || positionSource!=source) {
            // A new source starts from an empty eligibleList. With the same source, the old
            // entries stay and block duplicates in the loop below.
            positionSource = source;
            // 清空数据
            eligibleList.clear();
        }

        // 本地缓存 广告数据
        String assignFileJson = PrefsManager.getInstance()
                .getString(PreferenceKeys.main_activity, "");
        if (TextUtils.isEmpty(assignFileJson)) {
            return;
        }

        Gson jsonParser = new Gson();
        // Re-parsed on every call. This replaces the shared list that PopupShowTask updates and
        // writes back after each showing.
        allDeliveries =
                jsonParser.fromJson(assignFileJson, new com.google.gson.reflect.TypeToken<ArrayList<ServiceDeliveryData>>() {
                }.getType());

        if (allDeliveries == null || allDeliveries.size() <= 0) {
            return;
        }

        for (ServiceDeliveryData item : allDeliveries) {
            // An item whose activity id is already in eligibleList gets frequency "-1". That value
            // matches none of the branches below, so repeated loads never add the same activity
            // twice.
            for (ServiceDeliveryData candTotalItem : eligibleList) {
                if (candTotalItem.getActivityId().equals(item.getActivityId())) {
                    item.setShowFrequency("-1");
                }
            }

            // 只展示一次
            String frequency = item.getShowFrequency();
            // Every branch also requires positionType "0" before adding. Items with other position
            // types are parsed but never become eligible.
            if (SHOW_ALWAYS.equals(frequency)) {

                // The one-time flag is keyed by the activity id and set true by PopupShowTask. If
                // it is already true, the item falls through and is skipped.
                boolean hasShown = PrefsManager.getInstance()
                        .getBoolean(item.getActivityId(), false);
                if (!hasShown) {
                    if (POSITION_HOME.equals(item.getPositionType())) {
                        eligibleList.add(item);
                    }

                    continue;
                }
                // 每天显示一次
            } else if (SHOW_DAILY.equals(frequency)) {
                // A daily item with no stored date has never been shown, so it is eligible at
                // once.
                if (TextUtils.isEmpty(item.getDate())) {
                    if (POSITION_HOME.equals(item.getPositionType())) {
                        eligibleList.add(item);
                    }

                    continue;
                }
                String todayStr = DateUtils.getCurrentDate("yyyy-MM-dd");
                // Dates are yyyy-MM-dd strings, so string order is date order. An earlier stored
                // date compares below zero and qualifies; today's date compares as 0 and is
                // skipped.
                if (item.getDate().compareTo(todayStr) < 0) {
                    if (POSITION_HOME.equals(item.getPositionType())) {
                        eligibleList.add(item);
                    }
                }
                // 每次启动都显示
            } else if (SHOW_PER_LAUNCH.equals(frequency)) {
                // Added on every load. Repeats within one launch are stopped in tryShow by the
                // showInThisLaunch flag.
                if (POSITION_HOME.equals(item.getPositionType())) {
                    eligibleList.add(item);
                }
            }
        }
    }

    /**
     * 将从服务端获取的弹窗数据保存到本地设置中。
     * <p>
     * 处理逻辑：
     * <ol>
     *   <li>筛选出推广位为 "0" 且展示类型为 "0" 的数据（{@link #POSITION_HOME}）</li>
     *   <li>保留每个推广位的历史展示日期（用于每日一次的判断）</li>
     *   <li>将筛选后的列表序列化为 JSON，写入本地设置</li>
     * </ol>
     *
     * @param remoteData 从服务端获取的所有弹窗推广位数据列表
     */
    public void saveFetchedDeliveries(List<ServiceDeliveryData> remoteData) {
        // A null or empty response clears the cache, so loadEligibleItems then returns early.
        if (remoteData==null || remoteData.size()<=0) {
            PrefsManager.getInstance()
                    .putString(PreferenceKeys.main_activity, "");
            return;
        }

        Gson                           jsonParser = new Gson();
        ArrayList<ServiceDeliveryData> tempArrayList = null;
        for (ServiceDeliveryData item : remoteData) {
            if (item == null) continue;
            String pPosition = item.getPositionType();
            String pType     = item.getDisplayType();

            // Only entries with position "0" and display type "0" are kept; null entries are
            // skipped.
            if (POSITION_HOME.equals(pPosition) && DISPLAY_IMAGE.equals(pType)) {
                if (tempArrayList == null) {
                    tempArrayList = new ArrayList<>();
                }

                tempArrayList.add(item);
            }
        }
        if (tempArrayList == null) {
            tempArrayList = new ArrayList<>();
        }
        if (tempArrayList==null || tempArrayList.size()<1) {
            PrefsManager.getInstance()
                    .putString(PreferenceKeys.main_activity, "");
            return;
        }

        String savedJson = PrefsManager.getInstance()
                .getString(PreferenceKeys.main_activity, "");

        ArrayList<ServiceDeliveryData> existingData =
                jsonParser.fromJson(savedJson, new com.google.gson.reflect.TypeToken<ArrayList<ServiceDeliveryData>>() {
                        }
                        .getType());

        // 将今日显示过的广告 的日期记录到当前新拉取的列表中
        if (existingData != null && existingData.size() > 0) {
            // For each new item, the date of the saved entry with the same activity id is copied
            // in, so a daily popup shown today stays hidden after a refresh. If ids repeat, the
            // last saved match wins.
            for (int i = 0; i < tempArrayList.size(); i++) {
                for (int j = 0; j < existingData.size(); j++) {
                    if (TextUtils.equals(tempArrayList.get(i).getActivityId(),
                            existingData.get(j).getActivityId())) {
                        tempArrayList.get(i).setDate(existingData.get(j).getDate());
                    }
                }
            }
        }

        String json = jsonParser.toJson(tempArrayList);
        if (!TextUtils.isEmpty(json)) {
            PrefsManager.getInstance()
                    .putString(PreferenceKeys.main_activity, json);
        }
    }

    /**
     * 获取当前 Tab 位置代码，对应 {@link FragmentSwitcher#getCurrentIndex()}。
     *
     * @return 当前位置代码，未设置数据源时返回 -1
     */
    public int getPositionCode() {
        // Returns -1 until loadEligibleItems has received a source.
        if (positionSource != null) {
            return positionSource.getCurrentIndex();
        }
        return -1;
    }

    /** 拉去活动 弹窗广告 数据 */
    public void fetchDeliveries() {
        HashMap<String, String> infoParams = new HashMap<>();

        if (UserInfoManager.getInstance().getUserInfo() != null) {
            infoParams.put("uid", UserInfoManager.getInstance().getUserInfo().getUid());
        } else {
            // When no user is stored, an empty uid is sent.
            infoParams.put("uid", "");
        }
        HttpCallback<DataBean<List<ServiceDeliveryData>>> deliveryCallback =
                new HttpCallback<DataBean<List<ServiceDeliveryData>>>() {


                    @Override
                    public void onSuccess(DataBean<List<ServiceDeliveryData>> response) {
                        // On a good response, the cache is rewritten and eligibleList is rebuilt
                        // with the last known source. Errors are ignored and the old cache stays.
                        if (response.noErrorData()) {
                            // 将请求回来的数据 保存 广告 数据
                            saveFetchedDeliveries(response.getData());
                            //本地缓存 广告数据
                            loadEligibleItems( positionSource);
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {

                    }
                };
        RequestHelper.sendMappedRequest("https://api.service.example/user/userActivity", new com.google.gson.reflect.TypeToken<DataBean<List<ServiceDeliveryData>>>() {
        }.getType(), "", infoParams, deliveryCallback);
    }

    /**需要展示广告时 */
    public synchronized void tryShow(Activity activity, String pPosition) {
            // Host and position are stored before the finishing check, so the close and back
            // handlers reuse them. The method is synchronized, so concurrent calls choose
            // candidates one at a time.
            this.hostActivity    = activity;
            this.position = pPosition;
            if (activity == null || activity.isFinishing()) return;

            // For any other position code, candidates keeps the list from an earlier call, or
            // stays null on the first call.
            if (PopupManager.POSITION_HOME.equals(position)) {
                candidates = eligibleList;
            }
            if (candidates == null || candidates.size() <= 0) return;

            // Reads the user cached in UserInfoManager without reloading it from storage.
            boolean hasTask = UserInfoManager.getInstance().hasTask();
            for (ServiceDeliveryData item : candidates) {
                // Reset on each pass, so a loop that ends without a break leaves currentItem null
                // and nothing is shown.
                currentItem = null;

                if (item.isShowInThisLaunch()) continue;

                // An item with extraData 1 is taken only when the user has no task. Any other item
                // is taken when the user has a task, or when there is no task and isLogin is
                // false. The first match in list order wins.
                if (item.getExtraData() == 1) {
                    if (!hasTask) { currentItem = item; break; }
                } else {
                    if (!hasTask) {
                        if (item.getIsLogin() == true){}else{
                            currentItem = item; break;
                        }
                    } else { currentItem = item; break; }
                }
            }

            if (currentItem == null) return;
            buildDialogContent();
    }




}
