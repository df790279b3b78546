/*
 * Lists users who liked an item, one row each with avatar and nickname; convertView is reused when
 * given, and its child views are looked up again on every call.
 */
package com.app.micaihu.view.newsdetail.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.micaihu.R;
import com.app.micaihu.base.BaseListAdapter;
import com.app.micaihu.bean.comment.PariseBean;
import com.app.micaihu.custom.view.CustomImageView;
import com.app.utils.common.image.ImageLoader;

import java.util.List;

/**
 * 赞过的人
 */
public class PraiseAdapter extends BaseListAdapter<PariseBean> {

    public PraiseAdapter(List<PariseBean> list, Context context) {
        super(list, context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated only when there is none to reuse; parent supplies layout params,
        // and the row is not attached to it.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_praise_user, parent, false);
        }
        PariseBean bean = items.get(position);
        // No holder is kept, so the row's views are found again on each bind.
        CustomImageView headView = (CustomImageView) convertView.findViewById(R.id.civ_praise_head);
        TextView nameView = (TextView) convertView.findViewById(R.id.tv_praise_name);
        ImageLoader.getInstance().loadDrawee(headView, bean.getHeadPic());
        nameView.setText(bean.getNickName());
        return convertView;
    }
}
