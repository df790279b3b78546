/*
 * A follow button that shows whether the bound user is followed. setTag with an IAttUser binds the
 * user, makes this view its own click listener and renders the state. One of three looks, solid,
 * green or stroke (the default), is picked once from XML attributes. setAttentionState maps "0",
 * "1" and "2" to an icon drawable level, a text and an enabled state for each look, and hides the
 * view for any other value. A click logs events, then either toggles the follow through
 * InteractionHelper, whose callback redraws and notifies successListener, or starts quick login.
 */
package com.app.micaihu.custom.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.micaihu.R;
import com.app.micaihu.account.UserInfoManager;
import com.app.micaihu.bean.speak.IAttUser;
import com.app.micaihu.callback.ShareCallback;
import com.app.micaihu.constant.MilitaryConfig;
import com.app.micaihu.utils.AnalyticsUtils;
import com.app.micaihu.utils.InteractionHelper;
import com.app.micaihu.utils.StatHelper;

public class AttentionView extends FrameLayout implements View.OnClickListener {

    private TextView attentionText;
    ProgressBar loadingBar;
    ImageView iconView;
    /**
     * Bound only through setTag; setAttentionState and attentionCallback dereference it, so an
     * IAttUser must be set as the tag before either runs.
     */
    IAttUser attUser;
    private LinearLayout backgroundLayout;
    private boolean isSolidStyle;
    private boolean isGreenStyle;
    long lastClickTime;
    long lastLoadTime;
    private String eventValue;
    long lastRequestTime;


    public AttentionView(Context context) {
        this(context, null);
    }

    public AttentionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AttentionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        inflate(context, R.layout.view_attention, this);
        attentionText = (TextView) findViewById(R.id.text);
        loadingBar = (ProgressBar) findViewById(R.id.load);
        iconView = (ImageView) findViewById(R.id.img);
        backgroundLayout = findViewById(R.id.background);

        // Attributes are read by index, 0 for solid and 1 for green, following their order in the
        // AttentionView styleable; recycle() hands the TypedArray back once both are read.
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.AttentionView);
        if (ta != null) {
            isSolidStyle = ta.getBoolean(0, false);
            isGreenStyle = ta.getBoolean(1, false);
            ta.recycle();
        }
        // 设置字体大小
        attentionText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.common_font_size11));
        //全圆角风格
        if (isSolidStyle) {
            // When both attributes are true, the solid look wins and the green flag only matters
            // for setAttentionState.
            this.backgroundLayout.setBackgroundResource(R.drawable.attention_solid);
            attentionText.setTextColor(getResources().getColorStateList(R.color.white_to_gay_enable));
        }
        //边框风格
        else {
            if(!isGreenStyle){
                this.backgroundLayout.setBackgroundResource(R.drawable.attention_stroke);
                attentionText.setTextColor(getResources().getColorStateList(R.color.gray_to_green_enable));
            }else{
                this.backgroundLayout.setBackgroundResource(R.drawable.common_text_green_round_bg);
                attentionText.setTextColor(getResources().getColor(R.color.common_font_color_6));
            }
        }
    }

    /**
     * A null or empty state is treated as "0" and written back into attUser before anything else.
     * For example, "1" in the stroke look sets icon level 5, disables both views and shows the
     * followed text. The icon's drawable must be non-null, since every known state sets its level.
     */
    public void setAttentionState(String state) {
        if (TextUtils.isEmpty(state)) {
            state = "0";
        }
        attUser.setIAttType(state);
        //自己不显示关注按钮
        if (UserInfoManager.getInstance().hasTask() && TextUtils.equals(attUser.getIToUid(), UserInfoManager.getInstance().getUserInfo().getUid())) {
            this.setVisibility(View.GONE);
            return;
        } else {
            // Reset on every call, so a reused view that was hidden earlier shows again unless the
            // default branch below hides it.
            this.setVisibility(View.VISIBLE);
        }

        //全圆角风格
        if (isSolidStyle) {
            switch (state) {
                case "0":
                    // 未关注
                    this.iconView.getDrawable().setLevel(3);
                    backgroundLayout.setEnabled(true);
                    attentionText.setEnabled(true);
                    attentionText.setText(getResources().getString(R.string.homepage_attention));
                    break;
                case "1":
                    // 已关注
                    this.iconView.getDrawable().setLevel(5);
                    // Disabling switches the text to the disabled colour from the state list set
                    // in initView.
                    backgroundLayout.setEnabled(false);
                    attentionText.setEnabled(false);
                    attentionText.setText(getResources().getString(R.string.homepage_attentioned));
                    break;
                case "2":
                    // 已互相关注
                    this.iconView.getDrawable().setLevel(1);
                    backgroundLayout.setEnabled(false);
                    attentionText.setEnabled(false);
                    attentionText.setText(getResources().getString(R.string.homepage_attention_eachother));
                    break;
                default:
                    // 异常值隐藏
                    this.setVisibility(View.INVISIBLE);
                    break;
            }
        }  else if(isGreenStyle){
            switch (state){
                case "0":
                    //未关注
                    this.iconView.getDrawable().setLevel(3);
                    attentionText.setText(getResources().getString(R.string.homepage_attention));
                    break;
                case "1":
                    //已关注
                    this.iconView.getDrawable().setLevel(6);
                    attentionText.setText(getResources().getString(R.string.homepage_attentioned));
                    break;
                case "2":
                    // 已互相关注
                    this.iconView.getDrawable().setLevel(2);
                    attentionText.setText(getResources().getString(R.string.homepage_attention_eachother));
                    break;
                default:
                    // 异常值隐藏
                    this.setVisibility(View.INVISIBLE);
                    break;
            }
        }
        //边框风格
        else {
            switch (state) {
                case "0":
                    // 未关注
                    this.iconView.getDrawable().setLevel(4);
                    backgroundLayout.setEnabled(true);
                    attentionText.setEnabled(true);
                    attentionText.setText(getResources().getString(R.string.homepage_attention));
                    break;
                case "1":
                    // 已关注
                    this.iconView.getDrawable().setLevel(5);
                    backgroundLayout.setEnabled(false);
                    attentionText.setEnabled(false);
                    attentionText.setText(getResources().getString(R.string.homepage_attentioned));
                    break;
                case "2":
                    // 已互相关注
                    this.iconView.getDrawable().setLevel(1);
                    backgroundLayout.setEnabled(false);
                    attentionText.setEnabled(false);
                    attentionText.setText(getResources().getString(R.string.homepage_attention_eachother));
                    break;
                default:
                    // 异常值隐藏
                    this.setVisibility(View.INVISIBLE);
                    break;
            }
        }
    }

    private ShareCallback attentionCallback = new ShareCallback() {
        @Override
        public void onSuccess(String shareType) {
            // A share type equal to the attention task type moves the user to "2" (mutual). Any
            // other type redraws the value already stored on attUser.
            if (TextUtils.equals(shareType, MilitaryConfig.TaskTypes.attention)) {
                attUser.setIAttType("2");
            }
            AttentionView.this.setAttentionState(attUser.getIAttType());
            if (successListener != null) {
                successListener.onAttentionSuccess(attUser);
            }
        }
    };
    AttentionSuccessListener successListener;

    @Override
    public void onClick(View v) {

        StatHelper.logEvent("teamlist_attention","军团_帖子列表关注");
        AnalyticsUtils.trackEvent("attentionbutton_click", this.eventValue);
        if (UserInfoManager.getInstance().hasTask()) {
            // The cast holds only because setTag registers this view as its own click listener.
            InteractionHelper.getInstance().toggleFollow((AttentionView) v, attentionCallback);
        } else {
            // Casts the view's context to Activity, so the view must sit in an Activity context.
            UserInfoManager.getInstance().startQuickLogin((Activity) v.getContext());
        }
    }

    public void setEventValue(String eventValue) {
        this.eventValue = eventValue;
    }

    public void setSucessListener(AttentionSuccessListener successListener) {
        this.successListener = successListener;
    }

    @Override
    public void setTag(Object tag) {
        super.setTag(tag);
        // A tag that is not an IAttUser keeps any earlier user, and that user is still redrawn
        // below.
        if (tag != null && tag instanceof IAttUser) {
            this.attUser = (IAttUser) tag;
            this.setOnClickListener(this);
        }
        if (attUser != null) {
            this.setAttentionState(attUser.getIAttType());
        }
    }

    public interface AttentionSuccessListener {
        void onAttentionSuccess(IAttUser attUser);
    }
}
