/*
 * Fills each cell of the related-gallery grid. A cell is inflated only when no recycled view is
 * given, then gets the thumbnail and title of the entity at that position. The entity is also
 * stored on the cell as a tag keyed by R.id.aboutImageGridView, so a click handler can read it
 * back from the view alone.
 */
package com.app.micaihu.view.newsdetail.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.micaihu.R;
import com.app.micaihu.base.BaseListAdapter;
import com.app.micaihu.bean.news.RecommendGalleryEntity;
import com.app.micaihu.custom.view.CustomImageView;
import com.app.utils.common.image.ImageLoader;

import java.util.List;

/**
 * 图集末页的相关图集（宫格）
 */
public class RecommendGalleryAdapter extends BaseListAdapter<RecommendGalleryEntity> {

    public RecommendGalleryAdapter(List<RecommendGalleryEntity> list, Context context) {
        super(list, context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_recommend_gallery, parent, false);
        }
        RecommendGalleryEntity entity = items.get(position);
        // 点击时由 ImageDetailActivity 从这个 tag 取出图集
        convertView.setTag(R.id.aboutImageGridView, entity);
        // No view holder is kept, so both child views are looked up again on every bind, including
        // for recycled cells.
        CustomImageView thumbView = (CustomImageView) convertView.findViewById(R.id.civ_gallery_thumb);
        TextView titleView = (TextView) convertView.findViewById(R.id.tv_gallery_title);
        ImageLoader.getInstance().loadDrawee(thumbView, entity.getArticleThumb());
        titleView.setText(entity.getArticleTitle());
        return convertView;
    }
}
