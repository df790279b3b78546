/*
 * Stand-in for EasyPhotos' image loading engine interface (com.huantansheng.easyphotos.engine.ImageEngine),
 * with the members the app implements (view/main/view/PhotoPickerConfig).
 */
package com.huantansheng.easyphotos.engine;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import androidx.annotation.NonNull;

public interface ImageEngine {

    void loadPhoto(@NonNull Context context, @NonNull Uri uri, @NonNull ImageView imageView);

    void loadGifAsBitmap(@NonNull Context context, @NonNull Uri gifUri, @NonNull ImageView imageView);

    void loadGif(@NonNull Context context, @NonNull Uri gifUri, @NonNull ImageView imageView);

    Bitmap getCacheBitmap(@NonNull Context context, @NonNull Uri uri, int width, int height) throws Exception;
}
