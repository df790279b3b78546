package com.app.micaihu.view.main.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import androidx.annotation.i0;

/**
 * @Description: 相册图片加载器
 */
public class PhotoPickerConfig implements com.huantansheng.easyphotos.f.a {

    private static PhotoPickerConfig instance;

    private PhotoPickerConfig() {

    }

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
    public void b(@i0 Context context, @i0 Uri uri, @i0 ImageView imageView) {
        com.bumptech.glide.b.C(context).x().d(uri).G1(com.bumptech.glide.load.r.f.c_2.n()).l1(imageView);
    }

    @Override
    public void c(@i0 Context context, @i0 Uri uri, @i0 ImageView imageView) {
        com.bumptech.glide.b.C(context).d(uri).G1(com.bumptech.glide.load.r.f.c_2.n()).l1(imageView);
    }

    @Override
    public void d(@i0 Context context, @i0 Uri gifUri, @i0 ImageView imageView) {
        com.bumptech.glide.b.C(context).u().d(gifUri).l1(imageView);
    }

    @Override
    public Bitmap a(@i0 Context context, @i0 Uri imageUri, int photoWidth, int photoHeight) throws Exception {
        return com.bumptech.glide.b.C(context).u().d(imageUri).C1(photoWidth, photoHeight).get();
    }

}
