/*
 * Asks the server for version information for this channel and version code, then picks a dialog
 * from the returned status. Status "2" shows an update that cannot be dismissed without
 * downloading, status "1" shows an optional update, and any other status shows an up-to-date
 * notice only when isDebug is set. isDebug also decides whether the progress dialog and the
 * connection error toast appear. Confirming an update hands the download URL to App.startDownApp.
 */
package com.app.micaihu.utils;

import com.android.volley.VolleyError;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.app.micaihu.R;
import com.app.micaihu.app.AppApplication;
import com.app.micaihu.base.bean.DataBean;
import com.app.micaihu.bean.App;
import com.app.micaihu.bean.AppVersion;
import com.app.micaihu.http.HttpCallback;
import com.app.micaihu.listener.click.EncodedParams;
import com.app.utils.ChannelInfo;
import com.app.utils.common.AppUtils;
import com.app.utils.common.ToastUtils2;

import com.google.gson.reflect.TypeToken;

public class UpdateChecker {

    /**
     * A null version shows a failure toast whatever isDebug is.
     */
    private void showUpdateDialog(final AppVersion mangaVer, boolean isDebug, final Context ctx) {
        if (mangaVer == null) {
            ToastUtils2.showShortText("更新失败,请稍候再试");
            return;
        }

        final Dialog alertDialog = new Dialog(ctx, R.style.CustomDialogStyle);
        LayoutInflater layoutInflater = LayoutInflater.from(ctx);
        View view = layoutInflater.inflate(R.layout.dialog_check_upgrade, null);
        // Status "2": the cancel button is made INVISIBLE and the dialog cannot be cancelled, so
        // starting the download is the only way out.
        if ("2".equals(mangaVer.getStatus())) {

            TextView text = (TextView) view.findViewById(android.R.id.text1);
            text.setText("报告长官, 发现新版本 " + mangaVer.getVarsionNum());
            TextView text1 = (TextView) view.findViewById(android.R.id.text2);
            text1.setText(mangaVer.getUpdateLog());

            View stent = view.findViewById(android.R.id.button1);
            stent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismisses the dialog first, then starts downloading from the URL given in
                    // the version info.
                    alertDialog.dismiss();
                    App app = new App(ctx);
                    app.setApp_url(mangaVer.getUrl());
                    app.startDownApp();
                }
            });

            View btnCancel = view.findViewById(android.R.id.button2);
            btnCancel.setVisibility(View.INVISIBLE);

            // requestWindowFeature has to come before setContentView, as Android rejects a feature
            // request once content is set.
            alertDialog.requestWindowFeature(Window.FEATURE_ACTION_MODE_OVERLAY);
            alertDialog.setContentView(view);
            alertDialog.setCancelable(false);
            alertDialog.setCanceledOnTouchOutside(false);
        } else if ("1".equals(mangaVer.getStatus())) {

            TextView text = (TextView) view.findViewById(android.R.id.text1);
            text.setText("报告长官, 发现新版本 " + mangaVer.getVarsionNum());
            TextView text1 = (TextView) view.findViewById(android.R.id.text2);
            text1.setText(mangaVer.getUpdateLog());

            View stent = view.findViewById(android.R.id.button1);
            stent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (alertDialog != null) {
                        alertDialog.dismiss();
                    }
                    App app = new App(ctx);
                    app.setApp_url(mangaVer.getUrl());
                    app.startDownApp();
                }
            });

            View btnCancel = view.findViewById(android.R.id.button2);
            btnCancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (alertDialog != null) {
                        alertDialog.dismiss();
                    }
                }
            });

            alertDialog.requestWindowFeature(Window.FEATURE_ACTION_MODE_OVERLAY);
            alertDialog.setContentView(view);
            alertDialog.setCanceledOnTouchOutside(true);
            alertDialog.setCancelable(true);

        } else if (isDebug) {
            TextView text = (TextView) view.findViewById(android.R.id.text1);
            text.setText("报告长官, 当前已经是最新版本 ");

            TextView stent = (TextView) view.findViewById(android.R.id.button1);
            stent.setText("确定");
            stent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (alertDialog != null) {
                        alertDialog.dismiss();
                    }
                }
            });
            View btnCancel = view.findViewById(android.R.id.button2);
            btnCancel.setVisibility(View.INVISIBLE);

            alertDialog.requestWindowFeature(Window.FEATURE_ACTION_MODE_OVERLAY);
            alertDialog.setContentView(view);
            alertDialog.setCanceledOnTouchOutside(true);
            alertDialog.setCancelable(true);
        } else {
            // No update in an automatic check returns without showing anything.
            return;
        }
        try {
            // ctx is cast to Activity, so a non-Activity context throws and the exception is
            // caught and printed; a finishing activity skips show.
            if (!((Activity) ctx).isFinishing()) {
                alertDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The ProgressDialog is always created but shown only when isDebug is true, so ctx must be
     * able to host a dialog.
     */
    public void checkForUpdate(final Context ctx, final boolean isDebug) {

        final ProgressDialog progress = new ProgressDialog(ctx);
        if (isDebug) {
            progress.setMessage("正在检测最新版本...");
            progress.show();
        }

        String channel_name = ChannelInfo.getChannel(AppApplication.getInstance(), "test");
        EncodedParams params = new EncodedParams();
        params.putEncoded("type", "1");
        params.putEncoded("channel", channel_name);
        // The current version code is sent as a decimal string.
        params.putEncoded("versioncode", AppUtils.getVersionCode() + "");
        RequestHelper.signParams(params);

        HttpCallback<DataBean<AppVersion>> dataHttpCallback = new HttpCallback<DataBean<AppVersion>>() {

            @Override
            public void onError(VolleyError error) {
                // Each callback cancels the progress dialog first and ignores any exception while
                // doing so.
                if (progress != null && progress.isShowing()) {
                    try {
                        progress.cancel();
                    } catch (Exception e) {
                    }
                }
                // Automatic checks fail silently; only a manual check shows the connection error.
                if (isDebug) {
                    ToastUtils2.showText("服务器连接失败,请稍后再试");
                }
            }

            @Override
            public void onSuccess(DataBean<AppVersion> t) {
                if (progress != null && progress.isShowing()) {
                    try {
                        progress.cancel();
                    } catch (Exception e) {
                    }
                }

                // A response carrying an error shows nothing, even in a manual check.
                if (t.noError()) {
                    showUpdateDialog(t.getData(), isDebug, ctx);
                }
            }
        };
        RequestHelper.sendMappedRequest("http://api.newsapp.example/sys/versionInfo", new
                        TypeToken<DataBean<AppVersion>>() {}.getType(), "",
                params, dataHttpCallback);
    }

}
