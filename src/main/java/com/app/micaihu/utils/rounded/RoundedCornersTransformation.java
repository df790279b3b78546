/*
 * Glide bitmap transformation that rounds every corner of a loaded bitmap by a fixed radius,
 * drawing bitmaps from Glide's pool. Equality, hash code and the disk cache key all combine the
 * class ID with the radius. Glide therefore treats two instances with equal radius as one
 * transformation and caches each radius separately.
 */
package com.app.micaihu.utils.rounded;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Glide 圆角变换：四个角按 radius（像素）裁成圆角
 */
public class RoundedCornersTransformation extends BitmapTransformation {
    private static final String ID = "com.app.micaihu.utils.rounded.RoundedCornersTransformation";

    private final int radius;

    public RoundedCornersTransformation(Context context, int radius) {
        this.radius = radius;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        return TransformationUtils.roundedCorners(pool, toTransform, radius);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RoundedCornersTransformation && ((RoundedCornersTransformation) o).radius == radius;
    }

    @Override
    public int hashCode() {
        // For radius 3 this is the ID's hash plus 3, so instances with equal radius also hash
        // equally.
        return ID.hashCode() + radius;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // For radius 3 the key bytes are the ID followed by "3", which change exactly when equals
        // would differ.
        messageDigest.update((ID + radius).getBytes(StandardCharsets.UTF_8));
    }
}
