/*
 * A bottom-sheet dialog that lets the user pick a report reason for a piece of content and posts
 * it to the report endpoint. Callers use showReportDialog, which records the target id, the type
 * and a module label. It inflates the layout on the first call and only reshows it afterwards.
 * Tapping a reason row stores that row's text and tag as content and reportType, closes the sheet
 * and runs submitReport. submitReport requires a task user, sends encoded and signed params, and
 * reports the outcome through a loading indicator, a confirmation dialog or a toast.
 */
package com.app.micaihu.custom.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.app.micaihu.R;
import com.app.micaihu.account.UserInfoManager;
import com.app.micaihu.base.bean.DataBean;
import com.app.micaihu.http.HttpCallback;
import com.app.micaihu.listener.click.EncodedParams;
import com.app.micaihu.utils.DialogManager;
import com.app.micaihu.utils.RequestHelper;
import com.app.utils.common.ToastUtils2;
import com.baidu.mobstat.StatService;
import com.google.gson.reflect.TypeToken;

import com.android.volley.VolleyError;

import java.util.HashMap;

/**
 * 举报对话框
 */
public class ReportDialog extends Dialog implements View.OnClickListener {

    private Activity activity;
    /**
     * operatorId and type come from showReportDialog, while content and reportType come from the
     * tapped reason row; all four are sent as encoded report fields.
     */
    private String operatorId;
    private String type;
    private String content;
    private String reportType;
    /**
     * Set after the first initView, so later showReportDialog calls reuse the inflated view
     * instead of inflating and wiring it again.
     */
    private boolean initialized;
    /**
     * Chinese section label chosen from reportSign; it is used only as the prefix of the
     * statistics event label.
     */
    private String module;
    public ReportDialog(Activity context) {
        super(context, R.style.CustomDialogStyle);
        this.activity = context;

    }

    public ReportDialog(Activity context, int themeResId) {
        super(context, themeResId);
        this.activity = context;

    }

    private void initView() {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_report, null);

        // The first reason row supplies the default content and reportType; its tag must be set in
        // the layout, or getTag().toString() throws a NullPointerException.
        TextView reportGg = view.findViewById(R.id.report_gg);
        content = reportGg.getText().toString();
        reportType = reportGg.getTag().toString();
        reportGg.setOnClickListener(this);
        view.findViewById(R.id.report_cbz).setOnClickListener(this);
        view.findViewById(R.id.report_gs).setOnClickListener(this);
        view.findViewById(R.id.report_sq).setOnClickListener(this);
        view.findViewById(R.id.report_mm).setOnClickListener(this);
        view.findViewById(R.id.report_gdcw).setOnClickListener(this);
        view.findViewById(R.id.report_cancel).setOnClickListener(this);
        setCanceledOnTouchOutside(true);
        // The dialog is shown before the bottom gravity, animation and full-width layout are
        // applied and before the content is set; a failure to show is only logged.
        try {
            super.show();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        getWindow().setGravity(Gravity.BOTTOM);
        this.getWindow().setWindowAnimations(R.style.dialogWindowAnim);
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        setContentView(view);

    }


    /**
     * 展示举报成功
     */
    private void showReportSuccess() {
        if (activity != null && !activity.isFinishing()) {
            HashMap<String, String> map = new HashMap<>();
            map.put("title", "举报提交成功");
            map.put("desc", "感谢您的反馈,小编将擦亮眼睛重新审核!");
            map.put("btnPosi", "我知道了");
            DialogManager.getInstance().setListener(new DialogManager.DialogListener() {

                @Override
                public void onPositiveClick() {
                    DialogManager.getInstance().dismissNormalDialog();
                }

                @Override
                public void onNegativeClick() {
                }
            });
            DialogManager.getInstance().showNormalDialog(activity, map);
        } else {
            ToastUtils2.showIconText(R.drawable.handle_success, "举报成功");
        }
    }

    /**
     * 提交举报
     */
    private void submitReport() {

        // Without a task user the report is not sent: quick login starts and the chosen reason is
        // discarded, because the sheet was already dismissed in onClick.
        if (!UserInfoManager.getInstance().hasTask()) {
            UserInfoManager.getInstance().startQuickLogin(activity);
            return;
        }

        if (activity != null && !activity.isFinishing()) {
            this.dismiss();
        }

        final EncodedParams params = new EncodedParams();
        params.putEncoded("uid", UserInfoManager.getInstance().getUserInfo().getUid());
        params.putEncoded("type", type);
        params.putEncoded("reportType", reportType);
        params.putEncoded("content", content);
        params.putEncoded("operatorId", operatorId);

        // Signing is called only once all five fields are in place.
        RequestHelper.signParams(params);
        HttpCallback<DataBean> callback = new HttpCallback<DataBean>() {

            @Override
            public void onError(VolleyError error) {
                DialogManager.getInstance().dismissLoading();
                ToastUtils2.showIconText(R.drawable.handle_fail, "举报失败");
            }

            @Override
            public void onStart() {
                DialogManager.getInstance().showLoadingWithText(activity, "正在提交");
            }

            @Override
            public void onSuccess(DataBean result) {
                DialogManager.getInstance().dismissLoading();
                // A response carrying an error flag shows the server's message instead of the
                // success dialog.
                if (result.noError()) {
                    showReportSuccess();
                } else {
                    ToastUtils2.showText(result.getMsg());
                }
            }

        };


        String url = "http://api.news-app.example/comment/report";
        RequestHelper.sendMappedRequest(url,
                new TypeToken<DataBean>() {
                }.getType(), null,
                params, callback);
        // The event is logged as soon as the request is handed off, whatever its outcome; for
        // reportSign "2" the label is "评论举报".
        StatService.onEvent(activity, "048", module+"举报", 1);

    }

    /**
     * 传入举报参数并显示对话框
     */
    public void showReportDialog(final String operatorId, String reportSign, final String type) {
        this.operatorId = operatorId;
        this.type = type;
        // Signs "1", "5", "6" and any unknown value map to news, "3" and "4" to posts, "2" to
        // comments and "8" to the profile page. A null reportSign throws here, because a switch on
        // a String calls hashCode.
        switch (reportSign) {
            case "1":
                module="新闻";
                break;
            case "2":
                module="评论";
                break;
            case "3":
            case "4":
                module="帖子";
                break;
            case "5":
            case "6":
                module="新闻";
                break;
            case "8":
                module="个人主页";
                break;
            default:
                module="新闻";
                break;
        }
        // The fields above are stored even when the activity is gone, but nothing is shown in that
        // case.
        if (activity == null || activity.isFinishing()) return;

        if (!initialized) {
            initView();
            initialized = true;
        } else {
            try {
                super.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (null == v) return;
        int id = v.getId();
        switch (id) {
            case R.id.report_gg:
            case R.id.report_cbz:
            case R.id.report_gs:
            case R.id.report_sq:
            case R.id.report_mm:
            case R.id.report_gdcw:
                // Each reason row must be a TextView that carries a tag; its text and tag
                // overwrite the defaults read in initView.
                TextView tv = (TextView) v;
                content = tv.getText().toString();
                reportType = v.getTag().toString();
                try {
                    dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                submitReport();
                break;
            case R.id.report_cancel:
                try {
                    dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

}
