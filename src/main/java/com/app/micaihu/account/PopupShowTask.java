/*
 * Records each popup showing so that later selection skips the item. It loads the thumbnail into
 * the view with height fitted to 560, then shows the dialog through PopupManager.showDialog. How
 * the showing is recorded depends on the item's frequency, and the updated state is written back
 * into the shared cached list.
 */
package com.app.micaihu.account;

import android.text.TextUtils;

import com.app.micaihu.bean.config.ServiceDeliveryData;
import com.app.micaihu.constant.PreferenceKeys;
import com.app.micaihu.listener.AutoHeightListener;
import com.app.utils.common.DateUtils;
import com.app.utils.common.image.ImageLoader;

import com.google.gson.Gson;

/**
 * 缩略图加载完成后执行的任务，用于显示弹窗对话框。
 * 作为 {@link ThumbLoadCallback} 的 {@link Runnable} 实现。
 * <p>
 * 职责拆分：
 * <ol>
 *   <li>加载缩略图并按 560 调整高度</li>
 *   <li>显示弹窗对话框</li>
 *   <li>根据展示频率写入防重展示标记：
 *     <ul>
 *       <li>{@link PopupManager#SHOW_ALWAYS}：写入本地设置（永久不再展示）</li>
 *       <li>{@link PopupManager#SHOW_DAILY}：记录展示日期</li>
 *     </ul>
 *     并标记当前启动已展示
 *   </li>
 * </ol>
 * <p>
 * 所属包：com.app.micaihu.account
 */
class PopupShowTask implements Runnable {

    /**
     * Supplies the image view, URL, root view and the PopupManager whose currentItem is being
     * shown.
     */
    final ThumbLoadCallback callback;

    /**
     * 构造弹窗展示任务。
     *
     * @param c 缩略图加载回调，持有视图引用和对弹窗管理器的访问
     */
    PopupShowTask(ThumbLoadCallback c) {
        this.callback = c;
    }

    // ========================================================================
    //  Execution
    // ========================================================================

    @Override
    public void run() {
        // 加载缩略图并按 560 调整高度
        ImageLoader.getInstance()
                .loadDraweeWithListener(callback.imageView, callback.thumbUrl,
                        new AutoHeightListener<>(callback.imageView, 560));

        // 显示弹窗
        callback.manager.showDialog(callback.rootView);

        // 写入防重复展示标记
        if (callback.manager.currentItem != null) {
            // One-time items get a true flag under their activity id, which loadEligibleItems
            // checks.
            if (PopupManager.SHOW_ALWAYS.equals(callback.manager.currentItem.getShowFrequency())) {
                PrefsManager.getInstance().putBoolean(
                        callback.manager.currentItem.getActivityId(), true);
            } else if (PopupManager.SHOW_DAILY.equals(callback.manager.currentItem.getShowFrequency())) {
                // 每日频率：记录当前日期，避免同一天内重复展示
                String todayDate = DateUtils.getCurrentDate("yyyy-MM-dd");
                // Sets today's date only on the in-memory item. It reaches preferences only
                // through the write-back below.
                callback.manager.currentItem.setDate(todayDate);
            }
            callback.manager.currentItem.setShowInThisLaunch(true);
            
            // 更新 allDeliveries 里的对应数据，并保存到本地持久化
            try {
                // Copies the date and launch flag onto matching entries of allDeliveries, then
                // saves the whole list as the cache. Any exception, including a null
                // allDeliveries, is only printed.
                for (ServiceDeliveryData item : PopupManager.allDeliveries) {
                    if (TextUtils.equals(item.getActivityId(), callback.manager.currentItem.getActivityId())) {
                        item.setDate(callback.manager.currentItem.getDate());
                        item.setShowInThisLaunch(callback.manager.currentItem.isShowInThisLaunch());
                    }
                }
                // 写回本地缓存
                String json = new Gson().toJson(PopupManager.allDeliveries);
                PrefsManager.getInstance().putString(PreferenceKeys.main_activity, json);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
