/*
 * Shows one gallery image that fills the frame, scaled to fit, and turns touches into three
 * outcomes for an optional DragListener: a confirmed single tap, a long press, or a downward drag.
 * Every event goes first to the GestureDetector for taps and presses, then to the drag logic that
 * moves and fades the image. Releasing past closeDistance asks the listener to close; any other
 * release animates the image back.
 */
package com.app.micaihu.custom.view;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.app.utils.common.image.ImageLoader;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 图集中的一张图片：单击、长按（保存图片）、向下拖动关闭
 */
public class GalleryView extends FrameLayout {

    /** 图片上的操作，各页面只处理自己需要的 */
    public interface DragListener {
        /** 打开商品链接 */
        default void openShopLink() {
        }

        /** 单击图片 */
        default void onPhotoTap() {
        }

        /** 长按图片，弹出保存图片 */
        default void showSaveDialog() {
        }

        /** 拖动图片超过一定距离后松手，关闭页面 */
        default void onBackClicked() {
        }
    }

    private final SimpleDraweeView imageView;
    private final GestureDetector gestureDetector;
    /**
     * Pixels the image must be dragged down before release closes the page. It is ten touch slops,
     * so an 8px slop gives 80px.
     */
    private final int closeDistance;
    private DragListener listener;
    private float downY;
    private boolean dragging;

    public GalleryView(Context context, String url) {
        super(context);
        imageView = new SimpleDraweeView(context);
        imageView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        ImageLoader.getInstance().loadDrawee(imageView, url);
        closeDistance = ViewConfiguration.get(context).getScaledTouchSlop() * 10;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down keeps the detector tracking the gesture, so tap and
                // long-press callbacks can fire.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (listener != null) {
                    listener.onPhotoTap();
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (listener != null) {
                    listener.showSaveDialog();
                }
            }
        });
    }

    public void setDragListener(DragListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event is fed here before the switch, so tap and long-press detection works
        // alongside dragging.
        gestureDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - downY;
                // Upward moves and multi-finger moves leave the image where it is.
                if (dy > 0 && event.getPointerCount() == 1) {
                    dragging = true;
                    imageView.setTranslationY(dy);
                    // Alpha falls across three close distances and stops at 0.3. With
                    // closeDistance 80, dy 120 gives 1 - 120/240 = 0.5, and any dy of 168 or more
                    // gives 0.3.
                    imageView.setAlpha(Math.max(0.3f, 1f - dy / (closeDistance * 3f)));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Cancel is handled like up and is measured from the cancel event's position;
                // without a listener the image always springs back.
                if (dragging && event.getY() - downY > closeDistance && listener != null) {
                    listener.onBackClicked();
                } else {
                    imageView.animate().translationY(0f).alpha(1f).start();
                }
                dragging = false;
                break;
            default:
                break;
        }
        // Always consumes the event, so the whole gesture stream keeps arriving here.
        return true;
    }
}
