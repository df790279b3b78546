/*
 * Image-load callback that holds the popup manager, target view, thumbnail URL and root view for
 * the popup task, and posts that task once the image has loaded.
 */
package com.app.micaihu.account;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.app.micaihu.custom.view.CustomImageView;
import com.app.utils.common.image.ImageLoader;

/**
 * 弹窗缩略图预加载回调：图片就绪后在主线程执行 {@link PopupShowTask} 显示弹窗；加载失败则不显示。
 */
class ThumbLoadCallback implements ImageLoader.LoadCallback {

    final PopupManager manager;
    final CustomImageView imageView;
    final String thumbUrl;
    final View rootView;

    ThumbLoadCallback(PopupManager manager, CustomImageView imageView, String thumbUrl, View rootView) {
        this.manager = manager;
        this.imageView = imageView;
        this.thumbUrl = thumbUrl;
        this.rootView = rootView;
    }

    @Override
    public void loadImage() {
        // Posting through a main-looper Handler runs the task on the UI thread whatever thread
        // delivered this callback.
        new Handler(Looper.getMainLooper()).post(new PopupShowTask(this));
    }

    @Override
    public void fail(String message) {
    }
}
