/*
 * Binds list rows of followed users or fans, each showing avatar, nickname, honour and rank icons,
 * group info, signature and a follow button. getItemView fills a recycled row. It then decides
 * from sourceType, isMyHome and the current user's uid whether to show the follow button.
 * updateFollowButton maps the row's status to the button's drawable level, selected state and
 * text, and tags the button with the row's bean. A tap on the button runs onClick and then
 * onFollowClick, which sends a follow or unfollow request, shows a loading dialog while it runs,
 * and on success stores the returned status and redraws the list.
 */
package com.app.micaihu.view.user.userinfo.comment;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.micaihu.R;
import com.app.micaihu.account.UserInfoManager;
import com.app.micaihu.app.AppApplication;
import com.app.micaihu.base.BaseListAdapter;
import com.app.micaihu.base.bean.DataBean;
import com.app.micaihu.bean.infor.AttentionAndFansBean;
import com.app.micaihu.bean.infor.AttentionStautsBean;
import com.app.micaihu.custom.view.CustomImageView;
import com.app.micaihu.http.HttpCallback;
import com.app.micaihu.utils.DialogManager;
import com.app.micaihu.utils.RequestHelper;
import com.app.utils.common.ToastUtils2;
import com.app.utils.common.image.ImageLoader;
import com.blankj.utilcode.util.StringUtils;

import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AttentionAndFansAdapter extends BaseListAdapter<AttentionAndFansBean> implements View.OnClickListener {
    /**
     * Compared with "1"; together with isMyHome being false, it hides every follow button.
     */
    private String sourceType;
    private boolean isMyHome;

    public AttentionAndFansAdapter(List<AttentionAndFansBean> mlist, Context context, String sourceType, boolean isMyHome) {
        super(mlist, context);
        this.sourceType = sourceType;
        this.isMyHome = isMyHome;
    }

    /**
     * Recycles convertView and its holder; every field is set on each call so no data from a
     * previous row survives.
     */
    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        AttentionViewHolder holder;
        if (convertView == null) {
            // Inflated without a parent, so the row's root layout params are not taken from the
            // list.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_myhome_attentionandfans,
                    null);
            holder = new AttentionViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (AttentionViewHolder) convertView.getTag();
        }
        AttentionAndFansBean bean = list.get(position);
        if (bean != null) {
            ImageLoader.getInstance().loadDraweeCached(holder.avatar, bean.getHeadPic());
            holder.nickname.setText(bean.getNickName());
            // Visibility is set in both branches because rows are recycled.
            if (StringUtils.isEmpty(bean.getHonourPic())) {
                holder.honourIcon.setVisibility(View.GONE);
            } else {
                holder.honourIcon.setVisibility(View.VISIBLE);
                com.app.micaihu.utils.ImageLoader.loadGif(bean.getHonourPic(), holder.honourIcon);
            }
            com.app.micaihu.utils.ImageLoader.loadGif(bean.getRankIcon(), holder.rankIcon);
            holder.rankName.setText(bean.getRankName());
            holder.armyGroupInfo.setText(bean.getArmyGroupInfo());
            // An empty or null signature shows the default user_signature text.
            if (TextUtils.isEmpty(bean.getSignature())) {
                holder.signature.setText(AppApplication.getInstance().getString(R.string.user_signature));
            } else {
                holder.signature.setText(bean.getSignature());
            }

            // Despite the name, this holds the row's uid and is compared with the current user's
            // uid.
            String statusCode = bean.getUid();
            // The button is hidden when sourceType is "1" and this is not my home, or when hasTask
            // is true and the row is the current user; otherwise it shows the row's status.
            if (TextUtils.equals(sourceType, "1") && !isMyHome) {
                holder.followButton.setVisibility(View.GONE);
            } else {
                if (UserInfoManager.getInstance().hasTask()) {
                    if (TextUtils.equals(UserInfoManager.getInstance().getUserInfo().getUid(), statusCode)) {
                        holder.followButton.setVisibility(View.GONE);
                    } else {
                        updateFollowButton(holder, bean);
                    }
                } else {
                    updateFollowButton(holder, bean);
                }
            }
        }

        return convertView;
    }

    /**
     * Status "0" gives level 4, selected and the follow text; "1" gives level 5 and the followed
     * text; any other value, including null, gives level 1 and the mutual text. The layout must
     * give the button a left compound drawable.
     */
    private void updateFollowButton(AttentionViewHolder holder, AttentionAndFansBean bean) {
        holder.followButton.setVisibility(View.VISIBLE);
        String status = bean.getStatus();
        if (TextUtils.equals(status, "0")) {
            holder.followButton.getCompoundDrawables()[0].setLevel(4);
            holder.followButton.setSelected(true);
            holder.followButton.setText(context.getResources().getString(R.string.homepage_attention));
        } else if (TextUtils.equals(status, "1")) {
            holder.followButton.getCompoundDrawables()[0].setLevel(5);
            holder.followButton.setSelected(false);
            holder.followButton.setText(context.getResources().getString(R.string.homepage_attentioned));
        } else {
            //status:2 互关
            holder.followButton.getCompoundDrawables()[0].setLevel(1);
            holder.followButton.setSelected(false);
            holder.followButton.setText(context.getResources().getString(R.string.homepage_attention_eachother));
        }
        // The bean is the tag onFollowClick reads to build the request.
        holder.followButton.setTag(bean);
    }

    class AttentionViewHolder {
        CustomImageView avatar;
        ImageView honourIcon;
        TextView nickname;
        ImageView rankIcon;
        TextView rankName;
        TextView armyGroupInfo;
        TextView followButton;
        TextView signature;

        public AttentionViewHolder(View convertView) {
            avatar = (CustomImageView) convertView.findViewById(R.id.civ_head);
            nickname = (TextView) convertView.findViewById(R.id.tv_nickname);
            followButton = (TextView) convertView.findViewById(R.id.tv_attention);
            signature = (TextView) convertView.findViewById(R.id.tv_signature);
            rankIcon = convertView.findViewById(R.id.iv_rank_icon);
            rankName = convertView.findViewById(R.id.tv_rank_name);
            armyGroupInfo = (TextView) convertView.findViewById(R.id.tvArmyGroupInfo);
            honourIcon = (ImageView) convertView.findViewById(R.id.ivHonourPic);

            // Registered once per inflated row; onClick picks the action by view id.
            followButton.setOnClickListener(AttentionAndFansAdapter.this);
        }
    }

    /**
     * 关注
     */
    public void onFollowClick(View v) {
        if (v == null) {
            return;
        }
        // When hasTask is false, no request is sent and the quick-login flow starts instead.
        if (UserInfoManager.getInstance().hasTask()) {
            Object tag = v.getTag();
            // Any other tag, including null, does nothing.
            if (tag instanceof AttentionAndFansBean) {
                final AttentionAndFansBean attention = (AttentionAndFansBean) tag;
                String requestUrl = "http://api.app.example/my/follow";

                Map<String, String> requestBody = new HashMap<>();

                //我的id
                if (UserInfoManager.getInstance().hasTask()) {
                    // uid is the current user's id, or "0" when hasTask is false.
                    requestBody.put("uid", UserInfoManager.getInstance().getUserInfo().getUid());
                } else {
                    requestBody.put("uid", 0 + "");
                }
                //对方id
                requestBody.put("toUid", attention.getUid());
                //1=关注，2=取消关注
                requestBody.put("type", TextUtils.equals(attention.getStatus(), "0") ? "1" : "2");

                HttpCallback<DataBean<AttentionStautsBean>> callback = new HttpCallback<DataBean<AttentionStautsBean>>() {
                    @Override
                    public void onError(VolleyError err) {
                        // The loading dialog is dismissed on both error and success so it never
                        // stays open.
                        DialogManager.getInstance().dismissLoading();
                        if (context != null) {
                            ToastUtils2.showText(context.getResources().getString(R.string.neterror));
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        if (context != null) {
                            // Casts context to Activity, so the adapter must be built with an
                            // Activity context.
                            DialogManager.getInstance().showLoadingWithText((Activity) context, AppApplication.getInstance().getResources().getString(R.string.homepage_attention_start));
                        }
                    }

                    @Override
                    public void onSuccess(DataBean<AttentionStautsBean> stringDataBean) {

                        DialogManager.getInstance().dismissLoading();

                        // A response with an error flag or no data shows the server's message
                        // instead.
                        if (stringDataBean.noError() && stringDataBean.getData() != null) {
                            AttentionStautsBean data = stringDataBean.getData();
                            if (data != null) {
                                // The toast uses the status from before the update, since
                                // setStatus runs after it.
                                if (TextUtils.equals(attention.getStatus(), "0")) {
                                    //关注
                                    ToastUtils2.showText(AppApplication.getInstance().getResources().getString(R.string.homepage_attentionsucc));
                                } else {
                                    //取消关注
                                    ToastUtils2.showText(AppApplication.getInstance().getResources().getString(R.string.homepage_attentioncanclesucc));
                                }
                                // e.g. a row with status "0" that is followed gets the server's
                                // new status, such as "1" or "2", and the redraw turns its button
                                // to followed or mutual.
                                attention.setStatus(data.getStatus());
                                notifyDataSetChanged();

                            } else {
                                ToastUtils2.showText(AppApplication.getInstance().getResources().getString(R.string.dataerror));
                            }


                        } else {
                            ToastUtils2.showText(stringDataBean.getNnderstoodMsg());
                        }


                    }
                };

                // The TypeToken lets the response be parsed into DataBean<AttentionStautsBean>.
                RequestHelper.sendMappedRequest(
                        requestUrl,
                        new com.google.gson.reflect.TypeToken<DataBean<AttentionStautsBean>>() {
                        }.getType(),
                        "",
                        requestBody,
                        callback);


            }

        } else {
            if (context != null) {
                // Quick login also needs an Activity context.
                UserInfoManager.getInstance().startQuickLogin((Activity) context);
            }

        }
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        // Only the follow button is handled; other ids are ignored.
        switch (v.getId()) {
            case R.id.tv_attention:
                onFollowClick(v);
                break;
            default:
                break;
        }
    }
}
