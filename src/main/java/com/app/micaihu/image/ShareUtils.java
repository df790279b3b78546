/*
 * Sends a ShareBean to the ShareManager method for the chosen platform and uses the activity
 * currently on top as the host. getInstance creates one shared instance on first use.
 */
package com.app.micaihu.image;

import android.app.Activity;

import com.app.micaihu.bean.news.ShareBean;
import com.app.micaihu.utils.ShareManager;
import com.blankj.utilcode.util.ActivityUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 把分享内容分享到指定平台（在当前页面发起）
 */
public class ShareUtils {
    private static ShareUtils instance;

    public static ShareUtils getInstance() {
        if (instance == null) {
            instance = new ShareUtils();
        }
        return instance;
    }

    public void share(ShareBean shareBean, SHARE_MEDIA platform) {
        // If no activity is visible or no platform is given, nothing is shared and no error is
        // reported.
        Activity activity = ActivityUtils.getTopActivity();
        if (activity == null || platform == null) {
            return;
        }
        ShareManager manager = ShareManager.getInstance();
        if (platform == SHARE_MEDIA.QQ) {
            manager.shareToQq(activity, shareBean, null);
        } else if (platform == SHARE_MEDIA.QZONE) {
            manager.shareToQzone(activity, shareBean);
        } else if (platform == SHARE_MEDIA.SINA) {
            manager.shareToWeibo(activity, shareBean);
        } else if (platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
            manager.shareToWechatMoments(activity, shareBean, null);
        } else {
            // Any platform other than QQ, QZONE, SINA or WEIXIN_CIRCLE ends up here, as a plain
            // WeChat share.
            manager.shareToWechat(activity, shareBean, null);
        }
    }
}
