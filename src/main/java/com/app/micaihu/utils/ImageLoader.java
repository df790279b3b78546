/*
 * Static helpers that load images into an ImageView with Glide, each with a different mix of
 * placeholder, error and fallback drawables, disk cache strategy, corner rounding and cross-fade.
 * Every loader checks the view first and skips the request when the hosting activity is destroyed.
 * Most loaders also need a non-null model. loadGifWithCallback additionally reads the frame delays
 * of a GIF through reflection, so it can call back once a single loop has played.
 */
package com.app.micaihu.utils;

import android.app.Activity;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.app.micaihu.R;
import com.app.micaihu.utils.rounded.RoundedCornersTransformation;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.Utils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ImageLoader {
	
	/**
	 * A null view counts as destroyed. A context that is not an Activity, such as the application
	 * or a wrapper around an activity, counts as alive.
	 */
	public static boolean isContextDestroyed(ImageView imageView){
		if(imageView == null){
			return true;
		}
		Object contextObj = imageView.getContext();
		if(contextObj instanceof FragmentActivity){
			return ((FragmentActivity)contextObj).isDestroyed();
		}else if(contextObj instanceof Activity){
			return ((Activity)contextObj).isDestroyed();
		}
		return false;
	}

	/**
	 * 加载带placeholder的图片
	 *
	 * @param model       glide 资源
	 * @param placeholder 占位图
	 * @param imageView   图片展示view
	 */
	public static void loadWithPlaceholders(Object model, int placeholder,
			ImageView imageView) {
		if (imageView != null && model != null) {
			if(isContextDestroyed(imageView)){
				return;
			}
			// The same drawable is used for loading, for failure and for a null model. centerCrop
			// fills the view and crops the overflow.
			RequestOptions options = new RequestOptions().centerCrop()
					.placeholder(placeholder).error(placeholder)
					.fallback(placeholder);
			// Uses the application context, so the request follows the application lifecycle
			// instead of the activity's.
			Glide.with(Utils.getApp()).load(model).apply(options).transition(DrawableTransitionOptions.withCrossFade())
					.into(imageView);
		}
	}


	/**
	 * 加载不带各种设置的图片，如占位图
	 *
	 * @param model     glide 资源
	 * @param imageView 图片展示view
	 */
	public static void loadImage(Object model, ImageView imageView) {
		if (imageView != null && model != null) {
			if(isContextDestroyed(imageView)){
				return;
			}
			// DiskCacheStrategy.ALL keeps both the original data and the transformed result on
			// disk.
			RequestOptions options = new RequestOptions()
					.diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate();
			Glide.with(imageView.getContext()).load(model).transition(DrawableTransitionOptions.withCrossFade())
					.apply(options).into(imageView);
		}
	}


	/**
	 * 加载带异常图的图片
	 *
	 * @param model     glide 资源
	 * @param imageView 图片展示view
	 */
	public static void loadWithFallback(Object model, ImageView imageView, @DrawableRes int fallback) {
		if (imageView != null && model != null) {
			if(isContextDestroyed(imageView)){
				return;
			}
			// No placeholder is set, so the view keeps whatever it showed until the load finishes
			// or fails.
			RequestOptions options = new RequestOptions()
					.error(fallback).fallback(fallback)
					.diskCacheStrategy(DiskCacheStrategy.ALL)
					.dontAnimate();
			Glide.with(imageView.getContext()).load(model).transition(DrawableTransitionOptions.withCrossFade())
					.apply(options).into(imageView);
		}
	}

	/**
	 * 加载带占位图和异常图的图片
	 *
	 * @param model     glide 资源
	 * @param imageView 图片展示view
	 */
	public static void loadWithPlaceholderAndError(Object model, ImageView imageView,@DrawableRes int place,@DrawableRes int error) {
		if (imageView != null && model != null) {
			if(isContextDestroyed(imageView)){
				return;
			}
			// The placeholder shows while loading. The error drawable covers both a failed load
			// and a null model.
			RequestOptions options = new RequestOptions()
					.placeholder(place)
					.error(error).fallback(error)
					.dontAnimate();
			Glide.with(imageView.getContext()).load(model).transition(DrawableTransitionOptions.withCrossFade())
					.apply(options).into(imageView);
		}
	}

	/**
	 * 加载圆角图片
	 *
	 * @param model     glide 资源
	 * @param imageView 图片展示view
	 * @param radius    圆角大小
	 */
	public static void loadRounded(Object model, ImageView imageView, int radius) {
		if (imageView != null && model != null) {
			if(isContextDestroyed(imageView)){
				return;
			}
			// radius is in dp. SizeUtils converts it to pixels, so 8 dp becomes 24 px on a screen
			// with density 3. This loader adds no cross-fade.
			RequestOptions options = new RequestOptions().transform(new RoundedCorners(SizeUtils.dp2px(radius)));
			Glide.with(imageView.getContext()).load(model).apply(options)
					.into(imageView);
		}
	}

	/**
	 * 加载圆角带异常图的图片
	 *
	 * @param model     glide 资源
	 * @param imageView 图片展示view
	 * @param radius    圆角大小
	 */
	public static void loadRoundedWithFallback(Object model, ImageView imageView, int radius, @DrawableRes int fallback) {
		if (imageView != null && model != null) {
			if(isContextDestroyed(imageView)){
				return;
			}
			// Only a fallback drawable is set, so a failed load shows no error image.
			RequestOptions options = new RequestOptions()
					.transform(new RoundedCorners(SizeUtils.dp2px(radius)))
					.fallback(fallback);
			Glide.with(imageView.getContext()).load(model).transition(DrawableTransitionOptions.withCrossFade())
					.apply(options).into(imageView);
		}
	}

	/**
	 * 加载带占位图和异常图的图片
	 *
	 * @param model     glide 资源
	 * @param imageView 图片展示view
	 */
	public static void loadRoundedWithPlaceholders(Object model, ImageView imageView, int radius,@DrawableRes int place,@DrawableRes int error) {
		if (imageView != null && model != null) {
			if(isContextDestroyed(imageView)){
				return;
			}
			// Rounds the corners of the loaded image. The placeholder and error drawables are set
			// separately and do not get the rounding transform.
			RequestOptions options = new RequestOptions()
					.transform(new RoundedCorners(SizeUtils.dp2px(radius)))
					.placeholder(place).error(error).fallback(error);
			Glide.with(imageView.getContext()).load(model).transition(DrawableTransitionOptions.withCrossFade())
					.apply(options).into(imageView);
		}
	}

	/**
	 * 加载图片
	 *
	 * @param model     glide 资源
	 * @param imageView 图片展示view
	 */
	public static void loadGif(Object model, final ImageView imageView) {
		if (imageView != null && model != null) {
			if(isContextDestroyed(imageView)){
				return;
			}
			// Does not call asGif, so Glide picks the decoder from the data. The same call loads
			// still images as well.
			Glide.with(imageView.getContext()).load(model)
					.centerCrop()
					.transition(DrawableTransitionOptions.withCrossFade())
					.diskCacheStrategy(DiskCacheStrategy.ALL)
					.into(imageView);
		}
	}

	/**
	 * Called by loadGifWithCallback when its timer ends.
	 */
	public interface GifLoopListener {
		void onLoopFinished();
	}

	/**
	 * 加载带占位图的图片
	 * @param model        glide 资源
	 * @param imageView    图片展示view
	 */
	public static void loadWithColorPlaceholder(Object model,
											ImageView imageView,@DrawableRes int error) {
		if (imageView != null && model != null) {
			if(isContextDestroyed(imageView)){
				return;
			}
			// The placeholder is a color resource rather than an image, so a flat colour shows
			// while loading.
			RequestOptions options = new RequestOptions()
					.placeholder(R.color.common_font_color_5).centerCrop()
					.error(error).fallback(error)
					.diskCacheStrategy(DiskCacheStrategy.ALL);
			Glide.with(imageView.getContext()).load(model).transition(DrawableTransitionOptions.withCrossFade())
					.apply(options).into(imageView);
		}
	}

	/**
	 * 加载带占位图的图片
	 * @param model        glide 资源
	 * @param imageView    图片展示view
	 */
	public static void loadCachedWithPlaceholder(Object model,
												ImageView imageView,@DrawableRes int place,@DrawableRes int error) {
		if (imageView != null && model != null) {
			if(isContextDestroyed(imageView)){
				return;
			}
			// Same as loadWithPlaceholderAndError, but with center-crop and full disk caching.
			// Unlike that method it keeps the default animation behaviour.
			RequestOptions options = new RequestOptions()
					.centerCrop()
					.placeholder(place)
					.error(error).fallback(error)
					.diskCacheStrategy(DiskCacheStrategy.ALL);
			Glide.with(imageView.getContext()).load(model).transition(DrawableTransitionOptions.withCrossFade())
					.apply(options).into(imageView);
		}
	}


	/**
	 * DiskCacheStrategy.NONE keeps nothing on disk, so each load after the memory cache is cleared
	 * fetches the data again.
	 */
	public static void loadNoDiskCache(Object object, ImageView imageView){
		if(imageView != null && object != null){
			if(isContextDestroyed(imageView)){
				return;
			}
			Glide.with(imageView.getContext()).load(object).transition(DrawableTransitionOptions.withCrossFade())
					.diskCacheStrategy(DiskCacheStrategy.NONE)
					.into(imageView);
		}
	}

	/**
	 * Only the view is null-checked. The model is passed to Glide as it is, and asGif means a
	 * resource that is not a GIF fails the load.
	 */
	public static void loadGifWithCallback(Object object, final ImageView imageView, final GifLoopListener listener){
		if(imageView != null){
			if(isContextDestroyed(imageView)){
				return;
			}
			RequestOptions options = new RequestOptions().centerCrop();
			Glide.with(imageView.getContext())
					.asGif()
					.apply(options)
					.load(object)
					.transition(DrawableTransitionOptions.withCrossFade())
					.listener(new RequestListener<GifDrawable>() {
						@Override
						public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
							// Returning false leaves failure handling to Glide. The loop listener
							// is never called when the load fails.
							return false;
						}

						@Override
						public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
							try {
								// Reach the gif decoder via reflection to sum up the frame delays of one loop
								Field field = GifDrawable.class.getDeclaredField("state");
								field.setAccessible(true);
								Class c = Class.forName("com.bumptech.glide.load.resource.gif.GifDrawable$GifState");
								Field field1 = c.getDeclaredField("frameLoader");
								field1.setAccessible(true);
								Class gClass = Class.forName("com.bumptech.glide.load.resource.gif.GifFrameLoader");
								Field field2 = gClass.getDeclaredField("gifDecoder");
								field2.setAccessible(true);
								Class<?> aClass = Class.forName("com.bumptech.glide.gifdecoder.GifDecoder");
								// Follows GifDrawable state to frameLoader to gifDecoder. If any
								// of these fields is missing, the catch below logs the error and
								// no loop-finished callback fires.
								Object o = field.get(resource);
								Object o1 = field1.get(o);
								Object o2 = field2.get(o1);
								Method method = aClass.getDeclaredMethod("getDelay", int.class);
								method.setAccessible(true);

								// Sets one play, so the summed frame delays equal the total time
								// the GIF is visible while animating.
								resource.setLoopCount(1);
								int count = resource.getFrameCount();
								int totalDelay = 0;
								for (int i = 0; i < count; i++) {
									// getDelay returns the delay of frame i in milliseconds. For
									// example, frames of 100, 100 and 200 ms add up to a callback
									// after 400 ms.
									int duration = (int) method.invoke(o2, i);
									totalDelay += duration;
								}
								// Timing starts when the resource is ready, not when it is first
								// drawn. Posting on the view runs the callback on the UI thread.
								imageView.postDelayed(new Runnable() {
									@Override
									public void run() {
										if (listener != null) {
											listener.onLoopFinished();
										}
									}
								}, totalDelay);
							} catch (Exception e) {
								e.printStackTrace();
							}

							// Returning false lets Glide still put the drawable into the view.
							return false;
						}
					})
					.into(imageView);
		}
	}

	/**
	 * 加载圆角
	 * @param model        glide 资源
	 * @param imageView    图片展示view
	 */
	public static void loadTransformed(Object model,
									   ImageView imageView, int radius) {
		if (imageView != null && model != null) {
			if(isContextDestroyed(imageView)){
				return;
			}
			// The radius goes from dp to pixels with SizeUtils and is handed, with the view's
			// context, to the app's own rounding transformation.
			Glide.with(imageView.getContext()).load(model)
					.centerCrop()
					.transition(DrawableTransitionOptions.withCrossFade())
					.transform(new RoundedCornersTransformation(imageView.getContext(), SizeUtils.dp2px(radius)))
					.into(imageView);
		}
	}

	/**
	 * 加载圆角带占位图
	 * @param model        glide 资源
	 * @param imageView    图片展示view
	 */
	public static void loadTransformedWithPlaceholder(Object model,
									   ImageView imageView, int radius, @DrawableRes int placeholder) {
		if (imageView != null && model != null) {
			if(isContextDestroyed(imageView)){
				return;
			}
			// The placeholder doubles as the error and fallback drawable.
			Glide.with(imageView.getContext()).load(model)
					.centerCrop()
					.placeholder(placeholder)
					.error(placeholder).fallback(placeholder)
					.transition(DrawableTransitionOptions.withCrossFade())
					.transform(new RoundedCornersTransformation(imageView.getContext(), SizeUtils.dp2px(radius)))
					.into(imageView);
		}
	}
}
