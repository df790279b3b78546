/*
 * Pages through the images of one gallery, then adds a final page of recommended galleries when
 * any exist. The constructor copies the image list, recommendation list and next-article id out of
 * the ImageDetailBean. getCount decides whether the extra page exists, and instantiateItem builds
 * either a PhotoView or an ImageDetailAboutView for each position. Taps and long presses on every
 * photo page go to one shared DragListener. Each PhotoView loads its own image and sizes the image
 * view from the loaded image's width-to-height ratio.
 */
package com.app.micaihu.view.shop.gallery;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import com.app.micaihu.R;
import com.app.micaihu.bean.news.GalleryEntity;
import com.app.micaihu.bean.news.ImageDetailBean;
import com.app.micaihu.bean.news.RecommendGalleryEntity;
import com.app.micaihu.custom.view.CustomImageView;
import com.app.micaihu.custom.view.GalleryView;
import com.app.micaihu.view.newsdetail.view.ImageDetailAboutView;
import com.app.utils.common.ScreenUtils;
import com.app.utils.common.image.ImageLoader;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;

import java.util.List;

/**
 * ViewPager适配器
 */
public class GalleryPagerAdapter extends PagerAdapter implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Kept as given; when the constructor gets null, all three derived fields stay null and
     * getCount returns 0.
     */
    private ImageDetailBean imageDetail;
    private List<GalleryEntity> galleryList;
    private List<RecommendGalleryEntity> recommendList;
    private String nextArticleId;
    private ImageDetailAboutView recommendView;
    private GalleryView.DragListener listener;

    public GalleryPagerAdapter(ImageDetailBean imageDetail) {
        this.imageDetail = imageDetail;
        if (null != imageDetail) {
            this.galleryList = imageDetail.getGalleryList();
            this.recommendList = imageDetail.getRecommendGallery();
            this.nextArticleId = imageDetail.getNextArticleId();
        }
    }

    /**
     * Null until the recommendation page has been instantiated; afterwards holds the most recently
     * created ImageDetailAboutView, because each instantiation replaces it.
     */
    public ImageDetailAboutView getRecommendView() {
        return recommendView;
    }

    /**
     * May stay null, in which case photo taps and long presses do nothing.
     */
    public void setListener(GalleryView.DragListener listener) {
        this.listener = listener;

    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removing the object works because instantiateItem returns the page view itself as the
        // key, as isViewFromObject expects.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // With no images there are no pages, even if recommendations exist; e.g. 5 images and 3
        // recommendations give 6 pages, 5 images and an empty recommendation list give 5.
        if (null == galleryList || galleryList.size() == 0) {
            return 0;
        }
        if (null == recommendList || recommendList.size() == 0) {
            return galleryList.size();
        }
        return galleryList.size() + 1;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = null;
        // Position galleryList.size() exists only when getCount added the extra page, so with 5
        // images position 5 is the recommendation page and positions 0 to 4 are photos.
        if (null != recommendList && position == galleryList.size()) {
            recommendView = new ImageDetailAboutView(container.getContext(), recommendList, nextArticleId);
            // -1 is MATCH_PARENT, so the page fills the pager in both directions.
            container.addView(recommendView, -1, -1);
            view = recommendView;
        } else {
            // The URL constructor starts loading the image immediately.
            PhotoView photoView = new PhotoView(container.getContext(), galleryList.get(position).getGalleryUrl());
            // All photo pages share this adapter as their listener, so every page reports to the
            // same DragListener.
            photoView.setOnClickListener(this);
            photoView.setOnLongClickListener(this);
            container.addView(photoView, -1, -1);
            view = photoView;
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        if (null != listener) {
            listener.onPhotoTap();
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (null != listener) {
            listener.showSaveDialog();
        }
        // Returning true consumes the long press even when no listener is set, so it does not also
        // trigger onClick.
        return true;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are keyed by their own view, so identity comparison is enough.
        return view == object;
    }

    /**
     * Only the constructor that takes a URL inflates the layout and loads an image; the other
     * constructors give an empty frame.
     */
    public class PhotoView extends FrameLayout {
        private String galleryUrl;

        public PhotoView(@NonNull Context context) {
            super(context);
        }

        /**
         * Inflates view_photo_shop into this frame, finds the civ image view and loads galleryUrl
         * into it, resizing it once the final image is set.
         */
        private void loadImage(Context context) {
            inflate(context, R.layout.view_photo_shop, this);
            final CustomImageView imageView = (CustomImageView) findViewById(R.id.civ);
            ImageLoader.getInstance().loadDraweeWithListener(imageView, galleryUrl, new ControllerListener<ImageInfo>() {
                @Override
                public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {
                    // With no image info the view keeps the size from the inflated layout.
                    if (null == imageInfo) {
                        return;
                    }
                    int height = imageInfo.getHeight();
                    int width = imageInfo.getWidth();

                    // Width is checked first, so an image too wide and too tall takes this branch;
                    // e.g. 2000x4000 on a 1080x1920 screen gets max width 1080 and ratio 0.5.
                    if (imageInfo.getWidth() > ScreenUtils.getScreenWidth()) {
                        //宽度自适应全屏
                        final float W_H_Ratio = width / (float) (height);
                        imageView.setMaxWidth(ScreenUtils.getScreenWidth());
                        // The ratio is only set when it differs from the view's current one.
                        if (imageView.getAspectRatio() != W_H_Ratio) {
                            imageView.setAspectRatio(W_H_Ratio);
                        }
                    } else if (imageInfo.getHeight() > ScreenUtils.getScreenHeight()) {
                        //高度自适应全屏
                        final float W_H_Ratio = width / (float) (height);
                        // Reached only when the width fits the screen; e.g. 600x3000 gets max
                        // height set to the screen height and ratio 0.2.
                        imageView.setMaxHeight(ScreenUtils.getScreenHeight());
                        if (imageView.getAspectRatio() != W_H_Ratio) {
                            imageView.setAspectRatio(W_H_Ratio);
                        }
                    } else {
                        // An image smaller than the screen in both directions gets its width set
                        // to the screen width and a wrap-content height; e.g. 800x400 gives ratio
                        // 2.0.
                        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        layoutParams.width = ScreenUtils.getScreenWidth();
                        imageView.setLayoutParams(layoutParams);
                        final float W_H_Ratio = width / (float) (height);
                        imageView.setAspectRatio(W_H_Ratio);
                    }
                }

                // The remaining callbacks do nothing, so a failed load leaves the view as
                // inflated.
                @Override
                public void onIntermediateImageSet(String id, @Nullable ImageInfo imageInfo) {
                }

                @Override
                public void onFailure(String id, Throwable throwable) {
                }

                @Override
                public void onIntermediateImageFailed(String id, Throwable throwable) {
                }

                @Override
                public void onRelease(String id) {
                }

                @Override
                public void onSubmit(String id, Object callerContext) {
                }
            });

        }

        public PhotoView(@NonNull Context context, @Nullable AttributeSet attrs) {
            super(context, attrs);
        }

        public PhotoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        /**
         * galleryUrl is assigned before loadImage because loadImage reads the field.
         */
        public PhotoView(@NonNull Context context, String galleryUrl) {
            super(context);
            this.galleryUrl = galleryUrl;
            loadImage(context);
        }

    }
}
