/*
 * Builds a panel of related reading under an image article: it inflates a layout holding a 'next'
 * label, a 'change' label and a grid of recommended galleries, and forwards taps on any of them to
 * one registered ImageDetailAboutListener. The grid adapter is built over the list passed to the
 * constructor. updateGallery refills that same list in place before notifying the adapter, so the
 * caller's list must be non-null and mutable, and it is shared with the view.
 */
package com.app.micaihu.view.newsdetail.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.micaihu.R;
import com.app.micaihu.bean.news.RecommendGalleryEntity;
import com.app.micaihu.view.newsdetail.adapter.RecommendGalleryAdapter;

import java.util.List;

//相关阅读文章阅读
public class ImageDetailAboutView extends LinearLayout implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ImageDetailAboutListener listener;
    private Context context;
    private GridView gridView;
    private List dataList;
    private RecommendGalleryAdapter adapter;
    private String nextText;

    public ImageDetailAboutView(Context context, List dataList, String nextText) {
        super(context);
        this.context = context;
        this.dataList = dataList;
        this.nextText = nextText;
        initView(context);
    }

    /**
     * Runs once from the constructor, so adapter is still null here and the first branch always
     * creates it over dataList.
     */
    private void initView(Context context) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.fragment_about_image_page, null);
        TextView tv_next = (TextView) contentView.findViewById(R.id.tv_next);
        TextView tv_change = (TextView) contentView.findViewById(R.id.tv_change);
        gridView = (GridView) contentView.findViewById(R.id.gv_gridview);
        // The 'next' label is shown only when nextText has characters; null and empty both hide
        // it.
        if (TextUtils.isEmpty(nextText)) {
            tv_next.setVisibility(GONE);
        } else {
            tv_next.setVisibility(VISIBLE);
        }
        if (tv_next != null)
            tv_next.setOnClickListener(this);
        if (tv_change != null) {
            tv_change.setOnClickListener(this);
        }
        if (gridView != null) {
            gridView.setOnItemClickListener(this);
        }
        if (adapter == null) {
            adapter = new RecommendGalleryAdapter(dataList, context);
            gridView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        // The layout was inflated without a parent, so it is attached here as this view's child.
        addView(contentView);
    }

    /**
     * Clears before copying, so passing dataList itself would leave the list empty.
     */
    public void updateGallery(List<RecommendGalleryEntity> list) {
        dataList.clear();
        dataList.addAll(list);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        } else {
            adapter = new RecommendGalleryAdapter(list, context);
            gridView.setAdapter(adapter);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.tv_change) {   //换一批
            if (listener != null)
                listener.onChangeClicked();
        } else if (id == R.id.tv_next) {   //下一篇
            if (listener != null)
                listener.onNextClicked();
        }
    }

    /**
     * Only the tapped item view is passed on; position and id are dropped, so the listener must
     * read whatever it needs from the view.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (listener != null) {
            listener.gridViewClick(view);
        }
    }

    public void setOnImageDetailAboutClickListener(ImageDetailAboutListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks for the three tap targets. Only one listener is held, and each setter call
     * replaces the previous one.
     */
    public interface ImageDetailAboutListener {
        void onChangeClicked();

        void onNextClicked();

        void gridViewClick(View view);
    }
}
