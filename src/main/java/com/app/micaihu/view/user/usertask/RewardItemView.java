/*
 * Renders one conscription-reward row (icon, condition, score and gold amounts, and an action
 * button) and lets the user claim that reward. How the row looks depends on the status string held
 * in the RewardConscription bean. setStatus writes that status back into the bean and then
 * restyles every sub-view for it. A click on the button, whose listener is attached in the
 * receivable state, sends a signed reward request. When the server confirms the claim, the task
 * center is refreshed through UserInfoManager and the row moves to the received state. Users
 * without task data are sent to quick login instead.
 */
package com.app.micaihu.view.user.usertask;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.micaihu.R;
import com.app.micaihu.account.UserInfoManager;
import com.app.micaihu.app.AppApplication;
import com.app.micaihu.base.bean.DataBean;
import com.app.micaihu.bean.infor.GetTaskBean;
import com.app.micaihu.bean.task.RewardConscription;
import com.app.micaihu.http.HttpCallback;
import com.app.micaihu.listener.click.EncodedParams;
import com.app.micaihu.utils.DialogManager;
import com.app.micaihu.utils.RequestHelper;
import com.app.utils.common.ToastUtils2;

import com.android.volley.VolleyError;

public class RewardItemView extends LinearLayout implements View.OnClickListener {

    private ImageView iconView;
    private TextView conditionView;
    private TextView scoreView;
    private TextView goldView;
    private TextView actionButton;
    /**
     * These drawables are loaded from the application's resources while the fields initialize, so
     * they exist before the constructor body runs.
     */
    private Drawable grayMilitaryIcon = AppApplication.getInstance().getResources().getDrawable(R.drawable.task_icmilitaryexploit_gray);
    private Drawable redMilitaryIcon = AppApplication.getInstance().getResources().getDrawable(R.drawable.task_icmilitaryexploit_red);
    private Drawable grayGoldIcon = AppApplication.getInstance().getResources().getDrawable(R.drawable.task_icgold_gray);
    private Drawable redGoldIcon = AppApplication.getInstance().getResources().getDrawable(R.drawable.task_icgold_red);

    /**
     * setStatus's switch and the guard in onClick compare against these strings, so a status with
     * any other value leaves the styling as inflated.
     */
    public static final String STATUS_UNRECEIVE = "0";
    public static final String STATUS_RECEIVABLE = "1";
    public static final String STATUS_RECEIVED = "2";

    private RewardConscription rewardConscription;

    public RewardItemView(Context context, RewardConscription rewardConscription) {
        super(context);
        this.rewardConscription = rewardConscription;
        // setCompoundDrawables, unlike the WithIntrinsicBounds variant, uses the drawable's
        // current bounds. Setting the bounds to the minimum size here is what makes the icons show
        // up at all.
        grayMilitaryIcon.setBounds(0, 0, grayMilitaryIcon.getMinimumWidth(), grayMilitaryIcon.getMinimumHeight());
        redMilitaryIcon.setBounds(0, 0, redMilitaryIcon.getMinimumWidth(), redMilitaryIcon.getMinimumHeight());
        grayGoldIcon.setBounds(0, 0, grayGoldIcon.getMinimumWidth(), grayGoldIcon.getMinimumHeight());
        redGoldIcon.setBounds(0, 0, redGoldIcon.getMinimumWidth(), redGoldIcon.getMinimumHeight());
        initViews();
    }

    /**
     * Inflates the layout into this LinearLayout and caches the sub-views. Text and status are
     * filled in only when a bean is already present, which the shown code sets only in the
     * two-argument constructor.
     */
    private void initViews() {
        inflate(getContext(), R.layout.view_reward, this);
        iconView = findViewById(R.id.conscriptionIcon);
        conditionView = findViewById(R.id.num);
        scoreView = findViewById(R.id.reward1);
        goldView = findViewById(R.id.reward2);
        actionButton = findViewById(R.id.conscriptionBtn);
        if (rewardConscription != null) {
            conditionView.setText(rewardConscription.getCondition());
            scoreView.setText(rewardConscription.getRewardScore());
            goldView.setText(rewardConscription.getRewardGold());
            setStatus(rewardConscription.getRewardStatus());
        }
    }

    /**
     * Stores the status in the bean before restyling, so the guard in onClick sees the new value.
     * The bean and the status must both be non-null, because the bean is dereferenced first and a
     * switch on a null string throws NullPointerException.
     */
    public void setStatus(String rewardStatus) {
        rewardConscription.setRewardStatus(rewardStatus);
        switch (rewardStatus) {
            // Not yet claimable: the icon, amounts and button are grey, and the button cannot be
            // clicked.
            case STATUS_UNRECEIVE:
                iconView.setImageResource(R.drawable.task_zhengbing_gray);
                scoreView.setTextColor(AppApplication.getInstance().getResources().getColor(R.color.usertask_unprice));
                goldView.setTextColor(AppApplication.getInstance().getResources().getColor(R.color.usertask_unprice));
                scoreView.setCompoundDrawables(null, null, grayMilitaryIcon, null);
                goldView.setCompoundDrawables(null, null, grayGoldIcon, null);
                actionButton.setText(AppApplication.getInstance().getString(R.string.task_unreceive));
                actionButton.setBackgroundResource(R.drawable.taskprice_unreceive_btn_bg);
                actionButton.setTextColor(AppApplication.getInstance().getResources().getColor(R.color.usertask_unprice));
                actionButton.setClickable(false);
                break;
            // Claimable: the styling turns red and this view becomes the button's listener. The
            // button keeps the same text as the unreceived state; only its background and text
            // colour differ.
            case STATUS_RECEIVABLE:
                iconView.setImageResource(R.drawable.task_zhengbing_red);
                scoreView.setTextColor(AppApplication.getInstance().getResources().getColor(R.color.usertask_price));
                goldView.setTextColor(AppApplication.getInstance().getResources().getColor(R.color.usertask_price));
                scoreView.setCompoundDrawables(null, null, redMilitaryIcon, null);
                goldView.setCompoundDrawables(null, null, redGoldIcon, null);
                actionButton.setText(AppApplication.getInstance().getString(R.string.task_unreceive));
                actionButton.setBackgroundResource(R.drawable.taskprice_conscriptionreceive_btn_bg);
                actionButton.setTextColor(AppApplication.getInstance().getResources().getColor(R.color.common_font_color_6));
                actionButton.setClickable(true);
                actionButton.setOnClickListener(this);
                break;
            // Claimed: the amounts stay red as in the receivable state, but the button shows the
            // received text and is made unclickable. A listener attached earlier stays in place,
            // and the status check in onClick stops it from sending anything.
            case STATUS_RECEIVED:
                iconView.setImageResource(R.drawable.task_zhengbing_red);
                scoreView.setTextColor(AppApplication.getInstance().getResources().getColor(R.color.usertask_price));
                goldView.setTextColor(AppApplication.getInstance().getResources().getColor(R.color.usertask_price));
                scoreView.setCompoundDrawables(null, null, redMilitaryIcon, null);
                goldView.setCompoundDrawables(null, null, redGoldIcon, null);
                actionButton.setText(AppApplication.getInstance().getString(R.string.task_receive));
                actionButton.setBackgroundResource(R.drawable.taskprice_conscriptionreceived_btn_bg);
                actionButton.setTextColor(AppApplication.getInstance().getResources().getColor(R.color.common_font_color_60));
                actionButton.setClickable(false);
                break;
        }
    }

    public RewardConscription getRewardConscription() {
        return rewardConscription;
    }

    @Override
    public void onClick(View view) {
        // Acts only while the bean says receivable, so a click that arrives after the status has
        // changed does nothing.
        if (rewardConscription != null && STATUS_RECEIVABLE.equals(rewardConscription.getRewardStatus())) {
            if (UserInfoManager.getInstance().hasTask()) {
                // The parameters are the user id, the fixed type "6" and the invite number (turned
                // into a string by concatenation). Each is encoded, and the set is signed only
                // after all three are added.
                EncodedParams encodedParams = new EncodedParams();
                encodedParams.putEncoded("uid", UserInfoManager.getInstance().getUserInfo().getUid());
                encodedParams.putEncoded("type", "6");
                encodedParams.putEncoded("inviteNum", rewardConscription.getInvateNum() + "");
                RequestHelper.signParams(encodedParams);
                HttpCallback<DataBean<GetTaskBean>> callback = new HttpCallback<DataBean<GetTaskBean>>() {
                    @Override
                    public void onError(VolleyError volleyError) {
                        // The loading dialog from onStart is dismissed on both the error and
                        // success paths.
                        DialogManager.getInstance().dismissLoading();
                        ToastUtils2.showText(RewardItemView.this.getResources().getString(R.string.neterror));
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        // Casts the context to Activity, so this view must be created with an
                        // Activity context.
                        DialogManager.getInstance().showLoadingWithText((Activity) RewardItemView.this.getContext(), RewardItemView.this.getResources().getString(R.string.task_getreward));
                    }


                    @Override
                    public void onSuccess(DataBean<GetTaskBean> bean) {
                        DialogManager.getInstance().dismissLoading();
                        // The row switches to received only when the response has no error and
                        // getIsGetTask confirms the claim. Otherwise it stays receivable and can
                        // be tapped again.
                        if (bean.noError()) {
                            if (bean.getData().getIsGetTask("征兵")) {//领取成功
                                UserInfoManager.getInstance().refreshTaskCenter(RewardItemView.this.getContext(), false);
                                RewardItemView.this.setStatus(RewardItemView.STATUS_RECEIVED);
                            }
                        } else {
                            // Error code "127" shows a fixed already-received message; any other
                            // error code shows the server's own message text.
                            if (TextUtils.equals(bean.getCode(), "127")) {
                                ToastUtils2.showText(RewardItemView.this.getResources().getString(R.string.task_alreadyreceive));
                            } else {
                                ToastUtils2.showText(bean.getMsg());
                            }
                        }
                    }
                };

                // The anonymous TypeToken subclass keeps the generic type DataBean<GetTaskBean>
                // available at runtime, so Gson can parse the response into it.
                RequestHelper.sendMappedRequest("http://api.appserver.example/taskcenter/getReward", new com.google.gson.reflect.TypeToken<DataBean<GetTaskBean>>() {
                }.getType(), "", encodedParams, callback);

            } else {
                // Uses the same Activity cast as onStart.
                UserInfoManager.getInstance().startQuickLogin((Activity) getContext());
            }
        }
    }

    /**
     * This listener goes on the icon, not on the button, whose listener remains this view.
     */
    public void setRewardClickListener(OnClickListener onClickListener) {
        iconView.setOnClickListener(onClickListener);
    }

    /**
     * Only replaces the bean: the texts and styling are not refreshed until setStatus is called.
     */
    public void setRewardConscription(RewardConscription rewardConscription) {
        this.rewardConscription = rewardConscription;
    }

    /**
     * The XML constructors inflate the layout but leave the bean null, so setRewardConscription
     * has to be called before setStatus.
     */
    public RewardItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public RewardItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }
}
