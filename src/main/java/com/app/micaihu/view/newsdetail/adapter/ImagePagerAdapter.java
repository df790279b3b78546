/*
 * Pages a gallery in a ViewPager: one GalleryView per image URL, plus a final ImageDetailAboutView
 * page when built from an ImageDetailBean with recommended galleries. The URL-list constructor
 * never adds that page. setDragListener must run before pages are instantiated, since each
 * GalleryView takes the listener when it is created.
 */
package com.app.micaihu.view.newsdetail.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.app.micaihu.bean.news.GalleryEntity;
import com.app.micaihu.bean.news.ImageDetailBean;
import com.app.micaihu.bean.news.RecommendGalleryEntity;
import com.app.micaihu.custom.view.GalleryView;
import com.app.micaihu.view.newsdetail.view.ImageDetailAboutView;

import java.util.ArrayList;
import java.util.List;

/**
 * 图集的图片页；图集详情在最后加一页相关阅读
 */
public class ImagePagerAdapter extends PagerAdapter {
    /**
     * Filled by copying from the source, so later changes to the caller's list do not change the
     * page count.
     */
    private final List<String> imageUrls = new ArrayList<>();
    private List<RecommendGalleryEntity> recommendList;
    private String nextArticleId;
    private ImageDetailAboutView aboutView;
    private GalleryView.DragListener dragListener;

    public ImagePagerAdapter(ImageDetailBean detail) {
        if (detail != null) {
            if (detail.getGalleryList() != null) {
                for (GalleryEntity entity : detail.getGalleryList()) {
                    imageUrls.add(entity.getGalleryUrl());
                }
            }
            if (detail.getRecommendGallery() != null && !detail.getRecommendGallery().isEmpty()) {
                // Only a non-empty recommendation list enables the extra page; an empty one leaves
                // recommendList null.
                recommendList = new ArrayList<>(detail.getRecommendGallery());
            }
            nextArticleId = detail.getNextArticleId();
        }
    }

    public ImagePagerAdapter(List<String> urls) {
        if (urls != null) {
            imageUrls.addAll(urls);
        }
    }

    public void setDragListener(GalleryView.DragListener dragListener) {
        this.dragListener = dragListener;
    }

    /** 相关阅读页，未创建时为 null */
    public ImageDetailAboutView getAboutView() {
        return aboutView;
    }

    @Override
    public int getCount() {
        // No images means no pages at all, even if recommendations exist.
        if (imageUrls.isEmpty()) {
            return 0;
        }
        // 5 images with recommendations give 6 pages, and the last one, at position 5, is the
        // related-reading page.
        return imageUrls.size() + (recommendList != null ? 1 : 0);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view;
        // Any position at or past the image count is the related-reading page; the reference kept
        // for getAboutView is replaced each time that page is re-created.
        if (position >= imageUrls.size()) {
            aboutView = new ImageDetailAboutView(container.getContext(), recommendList, nextArticleId);
            view = aboutView;
        } else {
            GalleryView galleryView = new GalleryView(container.getContext(), imageUrls.get(position));
            galleryView.setDragListener(dragListener);
            view = galleryView;
        }
        container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The page view itself is the key object, matching the identity check in isViewFromObject.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
