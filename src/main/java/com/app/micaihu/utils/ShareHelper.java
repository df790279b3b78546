/*
 * Hands text or images to other apps through ACTION_SEND intents. Each public share method fixes a
 * target package, activity and display name, then delegates to shareInternal for a single file or
 * shareMultipleImages for a list. An empty package name makes the intent go through the system
 * chooser instead of a fixed component. A target that is not installed gets a toast instead of an
 * intent. shareImageFromUrl downloads an image first and shares it once the download succeeds, and
 * a started share records statEvent with the statistics service.
 */
package com.app.micaihu.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.app.micaihu.app.AppApplication;
import com.app.micaihu.constant.AppConstants;
import com.app.utils.common.ToastUtils2;
import com.app.utils.common.image.BitmapUtils;
import com.baidu.mobstat.StatService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 分享工具类
 */
public class ShareHelper {

    /**
     * Used for the install check, toasts, starting activities and the loading dialog; when it is
     * null the share shows a failure toast instead of starting anything.
     */
    private Context context;
    /**
     * Any type value other than TYPE_IMAGE, or an image type without a usable file, is sent as
     * text/plain.
     */
    public static int TYPE_TEXT = 0;
    public static int TYPE_IMAGE = 1;

    public ShareHelper(Context context) {
        this.context = context;
    }

    /**
     * packageName must not be null because isEmpty is called on it; an empty string means use the
     * chooser.
     */
    @SuppressLint("NewApi")
	private void shareInternal(final String packageName, final String cls,
                               final String appName, String title, String description,
                               int type, String path, String statEvent) {
        // When the target is missing, the toast is posted through runOnUiThread and only for an
        // Activity context, so this path can be called off the main thread, as from the download
        // callback.
        if (!packageName.isEmpty() && !isAppInstalled(context, packageName)) {
            if (context != null && context instanceof Activity) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, "请先安装" + appName, Toast.LENGTH_SHORT).show();
                    }
                });
            }
            return;
        }

        Intent intent = new Intent(Intent.ACTION_SEND);
        // 构建MIME
        if (type == TYPE_TEXT) {
            intent.setType("text/plain");
        } else if (type == TYPE_IMAGE && !TextUtils.isEmpty(path)) {
            // The file must exist, be a regular file and decode through decodeSampledToBounds at
            // 100 by 100; the bitmap only serves as a check that the file is a readable image, and
            // the intent carries the file URI.
            File img = new File(path);
            if (img.exists() && img.isFile()) {
                Bitmap bit = BitmapUtils.decodeSampledToBounds(img, 100.0, 100.0);
                if (bit != null) {
                    intent.setType("image/*");
                    Uri uri = Uri.fromFile(img);
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                } else {
                    intent.setType("text/plain");
                }
            } else {
                intent.setType("text/plain");
            }
        } else {
            intent.setType("text/plain");
        }
        intent.putExtra(Intent.EXTRA_SUBJECT, appName + "分享");
        // The description travels both as EXTRA_TEXT and under the "Kdescription" key.
        intent.putExtra(Intent.EXTRA_TEXT, description);
        intent.putExtra("Kdescription", description);

        // A named package gets an explicit component and is started directly; an empty one is
        // wrapped in a chooser titled with appName plus "分享".
        if (!packageName.isEmpty()) {
            ComponentName componentName = new ComponentName(packageName, cls);
            intent.setComponent(componentName);

            if (context != null) {
                // Exceptions from startActivity are caught and printed, and the statistics event
                // is recorded only after startActivity returns normally.
                try {
                    context.startActivity(intent);
                    if (!TextUtils.isEmpty(statEvent)) {
                        // Counts one occurrence under a fixed event id, using statEvent as the
                        // label.
                        StatService.onEvent(context, "031", statEvent, 1);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                ToastUtils2.showShortText("分享失败,请重试");
            }
        } else {
            if (context != null) {
                try {
                    context.startActivity(Intent.createChooser(intent, appName + "分享"));
                    if (!TextUtils.isEmpty(statEvent)) {
                        StatService.onEvent(context, "031", statEvent, 1);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                ToastUtils2.showShortText("分享失败,请重试");
            }

        }
    }

    /**
     * Works like shareInternal except that the install toast is shown directly, so callers must be
     * on the main thread, and no EXTRA_TEXT is set.
     */
    @SuppressLint("NewApi")
	private void shareMultipleImages(final String packageName, final String cls,
                                     final String appName, String title, String description,
                                     int type, ArrayList<File> imageFiles, String statEvent) {
        if (!packageName.isEmpty() && !isAppInstalled(context, packageName)) {
            Toast.makeText(context, "请先安装" + appName, Toast.LENGTH_SHORT).show();
            return;
        }

        Intent intent = new Intent(Intent.ACTION_SEND);

        if (type == TYPE_TEXT) {
            intent.setType("text/plain");
        } else if (type == TYPE_IMAGE && imageFiles != null) {
            // 多图
            ArrayList<Uri> imageUris = new ArrayList<Uri>();
            // Null or missing files are skipped without a decode check, e.g. three files with one
            // missing give two URIs.
            for (File img : imageFiles) {
                if (img != null && img.exists()) {
                    imageUris.add(Uri.fromFile(img));
                }
            }
            // The action becomes ACTION_SEND_MULTIPLE only when at least one URI remains;
            // otherwise the share falls back to plain text.
            if (imageUris.size() > 0) {
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
            } else {
                intent.setType("text/plain");
            }
        } else {
            intent.setType("text/plain");
        }

        intent.putExtra(Intent.EXTRA_SUBJECT, appName + "分享");
        intent.putExtra("Kdescription", description);

        if (!packageName.isEmpty()) {
            ComponentName componentName = new ComponentName(packageName, cls);
            intent.setComponent(componentName);

            if (context != null) {

                try {
                    context.startActivity(intent);
                    if (!TextUtils.isEmpty(statEvent)) {
                        StatService.onEvent(context, "031", statEvent, 1);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                ToastUtils2.showShortText("分享失败,请重试");
            }
        } else {
            if (context != null) {
                try {
                    context.startActivity(Intent.createChooser(intent, appName + "分享"));
                    if (!TextUtils.isEmpty(statEvent)) {
                        StatService.onEvent(context, "031", statEvent, 1);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                ToastUtils2.showShortText("分享失败,请重试");
            }

        }
    }

    /**
     * A null context falls back to the application instance; the package name is compared
     * case-insensitively against every installed package in a linear scan.
     */
    public boolean isAppInstalled(Context ctx, String packageName) {
        if (ctx == null) {
            ctx = AppApplication.getInstance();
        }
        List<PackageInfo> pinfo = ctx.getPackageManager()
                .getInstalledPackages(0);
        for (int i = 0; i < pinfo.size(); i++) {
            if (pinfo.get(i).packageName.equalsIgnoreCase(packageName))
                return true;
        }

        return false;
    }

    // 分享到其他
    public void shareToOther(String title, String description, int type,
                             String path, String statEvent) {
        // Empty package and class names send the intent through the chooser with "其他" as the
        // display name.
        this.shareInternal("", "", "其他", title, description, type, path,
                statEvent);
    }

    // 分享到qq
    public void shareToQq(String title, String description, int type,
                          String path, String statEvent) {
        this.shareInternal("com.tencent.mobileqq",
                "com.tencent.mobileqq.activity.JumpActivity", "QQ", title,
                description, type, path, statEvent);
    }

    // 分享到微信
    public void shareToWeChat(String title, String description, int type,
                              String path, String statEvent) {
        this.shareInternal("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI",
                "微信", title, description, type, path, statEvent);
    }

    // 分享文字到微信
    public void shareTextToWeChat(String title, String description,
                                  String path, String statEvent) {
        // Forces TYPE_TEXT, so the path never becomes an image attachment.
        this.shareInternal("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI",
                "微信", title, description, TYPE_TEXT, path, statEvent);
    }

    // 分享到微信朋友圈
    public void shareToWeChatTimeline(String title, String description,
                                      String path, String statEvent) {
        // Forces TYPE_IMAGE; a path that is missing or does not decode still falls back to plain
        // text.
        this.shareInternal("com.tencent.mm",
                "com.tencent.mm.ui.tools.ShareToTimeLineUI", "微信", title,
                description, TYPE_IMAGE, path, statEvent);
    }

    // 分享多张图片到微信朋友圈
    public void shareImagesToWeChatTimeline(String title, String description,
                                            ArrayList<File> image, String statEvent) {
        this.shareMultipleImages("com.tencent.mm",
                "com.tencent.mm.ui.tools.ShareToTimeLineUI", "微信", title,
                description, TYPE_IMAGE, image, statEvent);
    }

    // 根据url下载图片到指定目录再分享
    public void shareImageFromUrl(final String title, final String description,
                                  final String url, final String statEvent) {
        if (TextUtils.isEmpty(url)) {
            ToastUtils2.showShortText("图片获取失败,请重试");
            return;
        }
        // The file name is the part after the last "/" plus ".jpg", e.g. "x/pics/abc.png" gives
        // "abc.png.jpg"; a URL with no "/" uses the whole URL because lastIndexOf returns -1 and
        // the substring starts at 0.
        String name = url.substring(url.lastIndexOf("/") + 1) + ".jpg";
        ImageDownloader.getInstance()
                .downloadFile(url, AppConstants.IMAGE_SAVE_DIR, name,
                        new ImageDownloader.DownloadCallback() {

                            @Override
                            public void onStart() {
                                // The loading dialog appears only for an Activity context, but
                                // both outcome callbacks dismiss it.
                                if (context instanceof Activity) {
                                    DialogManager.getInstance()
                                            .showLoadingWithText(
                                                    (Activity) context, "正在分享...");
                                }
                            }

                            @Override
                            public void onSucess(File file) {
                                DialogManager.getInstance().dismissLoading();
                                // A null file only dismisses the dialog; nothing is shared and no
                                // message is shown.
                                if (file != null) {
                                    // Downloaded images always go to the fixed timeline activity
                                    // as an image share.
                                    shareInternal(
                                            "com.tencent.mm",
                                            "com.tencent.mm.ui.tools.ShareToTimeLineUI",
                                            "微信", title, description,
                                            ShareHelper.TYPE_IMAGE,
                                            file.getAbsolutePath(), statEvent);
                                }
                            }

                            @Override
                            public void onFailure() {
                                DialogManager.getInstance().dismissLoading();
                                // An exception from showing the toast is caught and printed.
                                try {
                                    ToastUtils2.showShortText("分享图片下载失败,请重试");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
    }

}
