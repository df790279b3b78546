/*
 * Shows a user's blacklist state as a styled text button and toggles that state when tapped. Every
 * constructor applies the same styling. The view is bound by calling setTag with an IDefriend,
 * which registers the click handler and sets the selected state and label. A tap hands the friend
 * and this view to InteractionHelper.toggleBlacklist.
 */
package com.app.micaihu.view.user.userinfo;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

import com.app.micaihu.R;
import com.app.micaihu.bean.interactive.IDefriend;
import com.app.micaihu.utils.InteractionHelper;
import com.app.utils.util.view.DrawableLeftTextCenterTextView;

/**
 * 解除好友绑定
 */
public class DefriendView extends DrawableLeftTextCenterTextView implements View.OnClickListener {

    /**
     * Set only through setTag; while it is null, clicks are ignored.
     */
    private IDefriend friend;

    /**
     * The shorter constructors chain to the three-argument one, so initView runs once whichever
     * constructor is used.
     */
    public DefriendView(Context context) {
        this(context, null);
    }

    public DefriendView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DefriendView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }



    private void initView() {
        // getDimension returns pixels, so the size is applied with COMPLEX_UNIT_PX to avoid
        // scaling it twice.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.common_font_size11));
        setBackgroundResource(R.drawable.attention_fans_btn_bg);
        setTextColor(getResources().getColorStateList(R.color.gray_to_green));
        setGravity(Gravity.CENTER);
        int verticalPadding = (int) getResources().getDimension(R.dimen.dp_5);
        setPadding(0, verticalPadding, 0, verticalPadding);
    }

    /**
     * The selected state drives the gray_to_green color state list; true shows the in-blacklist
     * text, false the not-in-blacklist text.
     */
    public void updateBlacklistState(boolean iInBlacklist) {
        if (iInBlacklist) {
            setSelected(true);
            setText(getResources().getString(R.string.common_inBlacklist));
        } else {
            setSelected(false);
            setText(getResources().getString(R.string.common_unBlacklist));
        }
    }

    @Override
    public void onClick(View v) {
        if (this.friend == null) {
            return;
        }
        // v is this view, since setTag only registers this instance as its own click listener.
        InteractionHelper.getInstance().toggleBlacklist(v.getContext(), this.friend, (DefriendView) v);
    }

    @Override
    public void setTag(Object tag) {
        // A tag that is not an IDefriend keeps any earlier friend, and the label is refreshed from
        // that earlier friend.
        super.setTag(tag);
        if (null != tag && tag instanceof IDefriend) {
            this.friend = (IDefriend) tag;
            setOnClickListener(this);
        }
        if (this.friend != null) {
            updateBlacklistState(this.friend.getIInBlacklist());
        }
    }
}
