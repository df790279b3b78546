/*
 * Holds one app's name, logo, description and download address, and downloads and installs it.
 * startDownApp stores the file under AppConstants.APP_DIR through ImageDownloader. The download
 * callback posts the result to a Handler, and the Handler calls installFile, which hands the file
 * to AppUtils.installApp. mContext must be set first, through the constructor or setmContext,
 * because startDownApp builds its dialog and reads a string resource from it.
 */
package com.app.micaihu.bean;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.app.micaihu.R;
import com.app.micaihu.constant.AppConstants;
import com.app.micaihu.utils.ImageDownloader;
import com.app.utils.common.ToastUtils2;
import com.blankj.utilcode.util.AppUtils;

import java.io.File;

public class App {
    private  Context mContext;
    private String name;
    private String logo;
    private String describe;
    private String app_url;

    /**
     * Shows a toast instead of installing when no file arrived, and catches any exception from the
     * installer so that a failed install only shows an error toast.
     */
    private void installFile(File file, Context mContext)
    {
        if (null == file) {
            ToastUtils2.showText("下载失败,请重新下载");
            return;
        }
        try {
            AppUtils.installApp(file);
        } catch (Exception e) {
            ToastUtils2.showText("安装错误");
        }
    }
    public App() {

    }
    public App(Context mContext) {
        this.mContext=mContext;
    }
    public String getApp_url() {
        return this.app_url;
    }
    public String getDescribe() {
        return this.describe;
    }

    public String getLogo() {
        return this.logo;
    }

    public String getName() {
        return this.name;
    }
    public Context getmContext() {
        return this.mContext;
    }
    public void setApp_url(String app_url) {
        this.app_url = app_url;
    }
    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setName(String name) {
        this.name = name;
    }
    public void setmContext(Context mContext) {
        this.mContext = mContext;
    }
    /**
     * With a null or empty app_url, shows a confirm-only dialog and starts nothing. The Handler is
     * created with no Looper argument, so it binds to the calling thread, and this must run on a
     * thread that has a Looper, such as the main thread.
     */
    public void startDownApp() {
        if (app_url == null || app_url.equals("")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setTitle("提示");
            builder.setMessage("暂时无法获取下载连接,请稍后再试");
            builder.setPositiveButton(mContext.getString(R.string.common_confirm),new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                    dialog.cancel();

                }
            }).show();
            return;
        }
        String dirs = AppConstants.APP_DIR;
        File dir = new File(dirs);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The local name is the text after the last "/": for "a/b/game.apk", lastIndexOf gives 3,
        // so the name is "game.apk". With no "/", -1 + 1 = 0 keeps the whole address.
        String selectFileName = AppConstants.APP_DIR
                + AppConstants.FILE_SEPARATOR
                + app_url.substring((app_url)
                .lastIndexOf("/") + 1);
        File file = new File(selectFileName);
        // Removes any earlier copy with the same name, so the installer never receives a stale
        // file.
        if (file.exists()) {
            file.delete();
        }
        final Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        // what 1 carries the downloaded File; its path string is checked before
                        // the install is attempted.
                        if (TextUtils.isEmpty(msg.obj.toString())) {
                            ToastUtils2.showShortText("下载失败,请重新下载");
                        } else {
                            try {
                                File downfile = (File) msg.obj;
                                installFile(downfile, mContext);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    // Any other code, including the 0 sent by onFailure, only tells the user to
                    // retry later.
                    default:
                        ToastUtils2
                                .showShortText("下载失败,请稍后重试");
                        break;
                }
            };
        };
        ToastUtils2.showText("开始下载,请稍后");
        String fileName = app_url.lastIndexOf("/") < 0 ? app_url
                : app_url.substring((app_url).lastIndexOf("/") + 1,
                app_url.length());
        ImageDownloader.getInstance().downloadFile(app_url, dirs, fileName,
                new ImageDownloader.DownloadCallback() {
                    @Override
                    public void onFailure() {
                        super.onFailure();
                        if (handler != null) {
                            handler.sendEmptyMessage(0);
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onSucess(File file) {
                        super.onSucess(file);
                        if (handler != null) {
                            // The File goes into msg.obj with what = 1, which is the code the
                            // Handler treats as success.
                            Message msg = new Message();
                            msg.obj = file;
                            msg.what = 1;
                            handler.sendMessage(msg);
                        }
                    }
                });
    }


}
