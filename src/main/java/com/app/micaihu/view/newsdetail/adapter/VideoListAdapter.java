/*
 * Binds rows of a video list. Each row's views are wrapped by a ViewAboutVideoSmallImg, created
 * once per inflated row and reused through the row's tag. selectedId marks the row whose article
 * id matches it by setting that row's title selected. setSelectedId changes the mark, and the
 * change shows as rows are bound again.
 */
package com.app.micaihu.view.newsdetail.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.app.micaihu.R;
import com.app.micaihu.base.BaseListAdapter;
import com.app.micaihu.bean.news.NewsEntity;
import com.app.micaihu.bean.news.ViewAboutVideoSmallImg;

import java.util.List;

/**
 * 视频列表（相关视频、剧集、栏目视频），正在播放的一条标为选中
 */
public class VideoListAdapter extends BaseListAdapter<NewsEntity> {
    /**
     * Article id of the row to mark; null or empty marks no row.
     */
    private String selectedId;

    public VideoListAdapter(List<NewsEntity> list, Context context) {
        super(list, context);
    }

    public VideoListAdapter(List<NewsEntity> list, Context context, String selectedId) {
        super(list, context);
        this.selectedId = selectedId;
    }

    /** 正在播放的视频 */
    public void setSelectedId(String selectedId) {
        this.selectedId = selectedId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewAboutVideoSmallImg itemView;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_newslist_video_normal, parent, false);
            itemView = new ViewAboutVideoSmallImg(convertView);
        } else {
            // A recycled row gets its wrapper back from the tag, so this cast relies on the
            // wrapper having been stored as the tag when the row was first built.
            itemView = (ViewAboutVideoSmallImg) convertView.getTag();
        }
        NewsEntity entity = items.get(position);
        // A null entity leaves the row as it was, still showing whatever it was last bound to.
        if (entity == null) {
            return convertView;
        }
        // Entities whose native ad has type "5" are first turned into news through nativeToNews.
        // This changes the entity in the list itself, before loadData reads it.
        if (entity.getNativeAd() != null && "5".equals(entity.getNativeAd().getAdType())) {
            entity.nativeToNews();
        }
        itemView.loadData(entity);
        // setSelected runs on every bind, so a reused row that was marked loses the mark when it
        // is bound to another article.
        itemView.title.setSelected(!TextUtils.isEmpty(selectedId) && selectedId.equals(entity.getArticleId()));
        return convertView;
    }
}
