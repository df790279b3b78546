/*
 * Fresco controller listener that adjusts its CustomImageView once the final image arrives. A
 * wrap_content width with a fixed height is recomputed from the image's aspect ratio. Images
 * taller than three times their width are cropped to their top center, and other images get back
 * the scale type captured at construction. An optional listener is then told the result. It acts
 * only when registered as the listener of an image load.
 */
package com.app.micaihu.callback;

import android.graphics.PointF;
import android.graphics.drawable.Animatable;
import android.view.ViewGroup;

import com.app.micaihu.custom.view.CustomImageView;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.imagepipeline.image.ImageInfo;

/**
 * 图片加载完成后按图片尺寸调整控件：
 * 宽度为 wrap_content 且高度固定时，按图片宽高比算出宽度；
 * 长图（高超过宽的 3 倍）只显示顶部，并通知监听是否为长图。
 */
public class LongPicHelper<T extends CustomImageView> extends BaseControllerListener<ImageInfo> {

    /** 高宽比超过此值视为长图 */
    private static final float LONG_PIC_RATIO = 3f;

    private final T imageView;
    /** 控件原来的缩放方式，非长图时恢复 */
    private final ScalingUtils.ScaleType scaleType;
    private LongPicListener longPicListener;

    public LongPicHelper(T imageView) {
        this.imageView = imageView;
        // The scale type is captured once here; with a null view or no hierarchy yet it falls back
        // to CENTER_CROP.
        this.scaleType = imageView != null && imageView.hasHierarchy()
                ? imageView.getHierarchy().getActualImageScaleType() : ScalingUtils.ScaleType.CENTER_CROP;
    }

    public void setLongPicListener(LongPicListener longPicListener) {
        this.longPicListener = longPicListener;
    }

    @Override
    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
        // A missing view or image info leaves everything untouched.
        if (imageView == null || imageInfo == null) {
            return;
        }
        int width = imageInfo.getWidth();
        int height = imageInfo.getHeight();
        // A zero or negative size would break the ratio and divide by zero in the width
        // calculation, so it is skipped.
        if (width <= 0 || height <= 0) {
            return;
        }
        // Float comparison: a 100×301 image is long, while 100×300 is not.
        boolean isLongPic = height > width * LONG_PIC_RATIO;
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        // Only a view with a wrap_content width and a fixed positive height is resized;
        // match_parent or fixed widths stay as they are.
        if (lp != null && lp.width == ViewGroup.LayoutParams.WRAP_CONTENT && lp.height > 0) {
            // Integer math on pixels: a height of 200 with a 300×600 image gives 200*300/600 =
            // 100.
            lp.width = lp.height * width / height;
            imageView.setLayoutParams(lp);
        }
        if (isLongPic) {
            imageView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FOCUS_CROP);
            // With FOCUS_CROP, the point (0.5, 0) keeps the horizontal center and the top edge in
            // view.
            imageView.getHierarchy().setActualImageFocusPoint(new PointF(0.5f, 0f));
        } else {
            // Restores the original scale type, so a view reused for a normal image after a long
            // one drops the top crop.
            imageView.getHierarchy().setActualImageScaleType(scaleType);
        }
        if (longPicListener != null) {
            // Called after the scale type is set, so the listener sees the final framing.
            longPicListener.onLongPicChecked(imageView, isLongPic);
        }
    }

    /**
     * 是否长图的回调
     */
    public interface LongPicListener {
        void onLongPicChecked(CustomImageView imageView, boolean isLongPic);
    }
}
