/*
 * Supplies the EasyPhotos picker with image loading through Glide, using one shared instance from
 * getInstance. Each method hands a Uri and target to Glide: an animated GIF, a photo with
 * cross-fade, a GIF shown as a still bitmap, or a blocking bitmap fetch at a given size.
 */
package com.app.micaihu.view.main.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import androidx.annotation.NonNull;

/**
 * @Description: 相册图片加载器
 */
public class PhotoPickerConfig implements com.huantansheng.easyphotos.engine.ImageEngine {

    /**
     * Created lazily by getInstance; the private constructor keeps outside code from making more.
     */
    private static PhotoPickerConfig instance;

    private PhotoPickerConfig() {

    }

    /**
     * The lock is taken only while instance is still null, and the inner check stops two threads
     * that both passed the outer one from each creating an instance.
     */
    public static PhotoPickerConfig getInstance(){
        if (instance == null) {
            synchronized (PhotoPickerConfig.class) {
                if (instance == null) {
                    instance = new PhotoPickerConfig();
                }
            }
        }

        return instance;
    }



    @Override
    public void loadGif(@NonNull Context context, @NonNull Uri uri, @NonNull ImageView imageView) {
        com.bumptech.glide.Glide.with(context).asGif().load(uri).transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade()).into(imageView);
    }

    @Override
    public void loadPhoto(@NonNull Context context, @NonNull Uri uri, @NonNull ImageView imageView) {
        com.bumptech.glide.Glide.with(context).load(uri).transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade()).into(imageView);
    }

    @Override
    public void loadGifAsBitmap(@NonNull Context context, @NonNull Uri gifUri, @NonNull ImageView imageView) {
        // asBitmap decodes the GIF as a still frame instead of playing it.
        com.bumptech.glide.Glide.with(context).asBitmap().load(gifUri).into(imageView);
    }

    @Override
    public Bitmap getCacheBitmap(@NonNull Context context, @NonNull Uri imageUri, int photoWidth, int photoHeight) throws Exception {
        // submit().get() blocks the calling thread until Glide has decoded the image at photoWidth
        // by photoHeight; a failed load comes out as the declared exception.
        return com.bumptech.glide.Glide.with(context).asBitmap().load(imageUri).submit(photoWidth, photoHeight).get();
    }

}
