/*
 * Circular avatar built entirely in code: a square of the given dp size that starts loading its
 * URL as soon as it is constructed, optionally with a border.
 */
package com.app.micaihu.custom.view;

import android.content.Context;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.app.utils.common.ScreenUtils;
import com.app.utils.common.image.ImageLoader;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 圆形用户头像（点赞列表等）
 */
public class AvatarImageView extends SimpleDraweeView {

    public AvatarImageView(Context context, String url, int sizeDp) {
        super(context);
        int size = ScreenUtils.dpToPx(context, sizeDp);
        // The layout params are LinearLayout's, square on both sides.
        setLayoutParams(new LinearLayout.LayoutParams(size, size));
        getHierarchy().setRoundingParams(RoundingParams.asCircle());
        ImageLoader.getInstance().loadDrawee(this, url);
    }

    /**
     * @param borderColorRes 头像描边颜色
     */
    public AvatarImageView(Context context, String url, int sizeDp, int borderColorRes) {
        // Delegates first, so loading has already started before the border is applied.
        this(context, url, sizeDp);
        // Fresh circle params replace the borderless ones; the border is 1 dp wide.
        RoundingParams params = RoundingParams.asCircle();
        params.setBorder(ContextCompat.getColor(context, borderColorRes), ScreenUtils.dpToPx(context, 1));
        getHierarchy().setRoundingParams(params);
    }
}
