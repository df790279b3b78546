/*
 * Extension functions pass an ImageView load to ImageLoader, picking the loader call by variant.
 * Url-only variants skip the call when url is null. Variants taking a drawable id load that id as
 * the source instead.
 */
package com.app.micaihu.image

import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.app.micaihu.utils.ImageLoader

/**
 * 扩展函数：ImageView 加载网络图片
 * 使用示例：
 * imageview.loadImage("https://example.com/image.jpg")
 */
fun ImageView.loadImage(url: Any?) {
    // A null url leaves whatever the view already shows; nothing is loaded or cleared.
    url?.let { ImageLoader.loadGif(it, this) }
}

fun ImageView.loadImageNoScaleType( url: Any?) {
    url?.let { ImageLoader.loadNoDiskCache(it, this) }

}


/**
 * 扩展函数：ImageView 加载网络图片，支持占位图
 * 使用示例：
 * imageview.loadImage("https://example.com/image.jpg", R.drawable.placeholder)
 */
fun ImageView.loadImage(url: Any?, @DrawableRes default: Int) {
    if(url==null){
        // With a null url, the placeholder id itself becomes the source and also fills both
        // fallback arguments.
        ImageLoader.loadCachedWithPlaceholder(default, this, default, default)
    }else{
        ImageLoader.loadCachedWithPlaceholder(url, this, default, default)
    }
}
fun ImageView.loadCircleImage(url: Any?) {
    url?.let { ImageLoader.loadImage(it, this) }
}
fun ImageView.loadCircleImage(url: Any?, @DrawableRes default: Int) {
    if(url==null){
        ImageLoader.loadWithPlaceholderAndError(default, this, default, default)
    }else{
        ImageLoader.loadWithPlaceholderAndError(url, this, default, default)
    }
}
/**
 * 扩展函数：ImageView 加载网络图片，支持圆角
 * 使用示例：
 * imageview.loadRadius("https://example.com/image.jpg", 16)
 */
fun ImageView.loadRadius(url: Any?, radius: Int) {
    url?.let { ImageLoader.loadTransformed(it, this, radius) }
}

/**
 * 扩展函数：ImageView 加载网络图片，支持圆角和出错图
 * 使用示例：
 * imageview.loadRadius("https://example.com/image.jpg", 16, R.drawable.placeholder)
 */
fun ImageView.loadRadius(url: Any?, radius: Int, @DrawableRes error: Int) {
    if(url==null){//如果连接为空，则加载出错图
        // The error id is the source and the last argument, with the same radius a real url would
        // get.
        ImageLoader.loadTransformedWithPlaceholder(error, this, radius, error)
    }else{
        ImageLoader.loadTransformedWithPlaceholder(url, this, radius, error)
    }
}
