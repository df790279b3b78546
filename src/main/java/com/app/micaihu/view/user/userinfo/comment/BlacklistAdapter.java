/*
 * Binds list rows of blacklisted users, each showing a VIP marker, nickname, signature, avatar and
 * a DefriendView. getItemView reuses a recycled row and its holder and fills every field from the
 * row's BlacklistBean. It passes the bean to the DefriendView as its tag. DefriendView's setTag
 * override turns that tag into its blacklist label and click handling when the bean is an
 * IDefriend.
 */
package com.app.micaihu.view.user.userinfo.comment;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.micaihu.R;
import com.app.micaihu.app.AppApplication;
import com.app.micaihu.base.BaseListAdapter;
import com.app.micaihu.bean.infor.BlacklistBean;
import com.app.micaihu.custom.view.CustomImageView;
import com.app.micaihu.view.user.userinfo.DefriendView;
import com.app.utils.common.image.ImageLoader;

import java.util.List;

public class BlacklistAdapter extends BaseListAdapter<BlacklistBean> implements View.OnClickListener {

    public BlacklistAdapter(List<BlacklistBean> mlist, Context context) {
        super(mlist, context);
    }

    /**
     * A null bean leaves the recycled row showing its previous contents.
     */
    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        BlacklistViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_blacklist, null);
            holder = new BlacklistViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (BlacklistViewHolder) convertView.getTag();
        }

        BlacklistBean bean = list.get(position);
        if (bean != null) {
            // Visibility is set in both branches because rows are recycled.
            if (bean.getVip()) {
                holder.vipIcon.setVisibility(View.VISIBLE);
            } else {
                holder.vipIcon.setVisibility(View.GONE);
            }
            holder.nickname.setText(bean.getNickName());
            // An empty or null signature shows the default user_signature text.
            if (TextUtils.isEmpty(bean.getSignature())) {
                holder.signature.setText(AppApplication.getInstance().getString(R.string.user_signature));
            } else {
                holder.signature.setText(bean.getSignature());
            }
            ImageLoader.getInstance().loadDraweeCached(holder.avatar, bean.getHeadPic());

            // Setting the tag rebinds the DefriendView to this row, replacing the bean from any
            // earlier row it showed.
            holder.defriendView.setTag(bean);
        }

        return convertView;
    }



    /**
     * Holds the row's views so findViewById runs once per inflated row.
     */
    class BlacklistViewHolder {
        CustomImageView avatar;
        View vipIcon;
        TextView nickname;
        TextView signature;
        DefriendView defriendView;

        public BlacklistViewHolder(View convertView) {
            avatar = (CustomImageView) convertView.findViewById(R.id.civ_head);
            nickname = (TextView) convertView.findViewById(R.id.tv_nickname);
            signature = (TextView) convertView.findViewById(R.id.tv_signature);
            vipIcon = convertView.findViewById(R.id.iv_vip);
            // The cast requires dv_defriend in item_blacklist to be a DefriendView.
            defriendView = (DefriendView) convertView.findViewById(R.id.dv_defriend);
        }
    }

    @Override
    public void onClick(View v) {
    }
}
