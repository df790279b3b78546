/*
 * Shows the avatar choices, each with its image and a check mark when its selected flag is set.
 * setData swaps in a new list, and getItemView inflates a cell when needed and binds the
 * AvatarBean from getItem.
 */
package com.app.micaihu.view.user.userinfo.comment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.app.micaihu.R;
import com.app.micaihu.base.BaseListAdapter;
import com.app.micaihu.bean.infor.AvatarBean;
import com.app.micaihu.utils.ImageLoader;

import java.util.List;

/**
 * 系统头像列表，选中的头像显示勾选标记
 */
public class AvatarAdapter extends BaseListAdapter<AvatarBean> {

    public AvatarAdapter(List<AvatarBean> list, Context context) {
        super(list, context);
    }

    /**
     * Points items, list and dataList at the same list object, so the three fields stay in step.
     * No redraw is requested here.
     */
    public void setData(List<AvatarBean> data) {
        this.items = data;
        this.list = data;
        this.dataList = data;
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_avatar, parent, false);
        }
        ImageView avatarImage = (ImageView) convertView.findViewById(R.id.mieravatar_item_img);
        ImageView selectIcon = (ImageView) convertView.findViewById(R.id.mieravatar_item_select);
        AvatarBean bean = getItem(position);
        // A null bean leaves a recycled cell showing its previous image and mark.
        if (bean != null) {
            ImageLoader.loadWithFallback(bean.url, avatarImage, R.drawable.task_head_nologging_nor);
            // The mark is set on every bind in both states, so a recycled cell never keeps a stale
            // check.
            selectIcon.setVisibility(bean.selected ? View.VISIBLE : View.GONE);
        }
        return convertView;
    }
}
