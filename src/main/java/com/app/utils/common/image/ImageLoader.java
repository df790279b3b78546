package com.app.utils.common.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.app.utils.common.AppContext;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

/**
 * 图片加载管理
 *
 */
public class ImageLoader {
	public interface LoadCallback {
		/**
		 * 加载图片。
		 */
		void loadImage();

		/**
		 * 加载失败。
		 * @param message message
		 */
		void fail(String message);
	}
	private static ImageLoader instance;
	private MemoryBitmapCache memoryCache;
	private RequestQueue requestQueue;
	/**
	 * Static and shared by every ImageLoader. getCore and the setters fill it lazily from
	 * ImageCore.getInstance().
	 */
	private static ImageCore core;

	/**
	 * Fills the static core so the delegating methods work once getInstance has returned.
	 */
	private ImageLoader() {
		getCore();
	}

	/**
	 * Created on the first call, and later calls return the same instance.
	 */
	public static ImageLoader getInstance() {
		if (null == instance) {
			instance = new ImageLoader();
		}
		return instance;
	}

	public void loadWithCallback(String url, LoadCallback callback) {
		core.loadWithCallback(url,callback);
	}

	public ImageCore getCore() {
		if (core == null) {
			core = ImageCore.getInstance();
		}
		return core;
	}

	public void initFresco() {
		// Fresco must be initialized with this pipeline config before any loadDrawee call or any
		// SimpleDraweeView is inflated.
		Fresco.initialize(AppContext.getInstance().getContext(), ImageCore.getInstance().getImagePipelineConfig());
	}

	/**
	 * 普通 ImageView 图片加载。
	 *
	 * @param context       context
	 * @param imageView     imageView
	 * @param url           url
	 * @param defaultResId  defaultRes
	 * @param errorResId    errorRes
	 */
	public void loadInto(Context context, ImageView imageView, String url, int defaultResId, int errorResId) {
		// The queue and cache are created on first use and kept. The application context keeps the
		// queue from holding the caller's Activity.
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(context.getApplicationContext());
		}
		if (memoryCache == null) {
			memoryCache = new MemoryBitmapCache();
		}
		// A new Volley ImageLoader is built on every call. It shares requestQueue and memoryCache,
		// so cached bitmaps are reused across calls.
		com.android.volley.toolbox.ImageLoader imageLoader = new com.android.volley.toolbox.ImageLoader(requestQueue, memoryCache);
		ViewGroup.LayoutParams params = imageView.getLayoutParams();
		int requestH = 0;
		if(null!=params){
			// MATCH_PARENT (-1) and WRAP_CONTENT (-2) are not positive and fall to the unbounded
			// get below. A positive height is also used as the maximum width.
			requestH = params.height;
		}
		com.android.volley.toolbox.ImageLoader.ImageListener imageListener =
				com.android.volley.toolbox.ImageLoader.getImageListener(imageView, defaultResId, errorResId);
		// 布局高度已知时按该高度限制解码尺寸
		if (requestH > 0) {
			imageLoader.get(url, imageListener, requestH, requestH);
		} else {
			imageLoader.get(url, imageListener);
		}
	}

	/**
	 * Fresco 加载图片。
	 *
	 * @param imageView imageView
	 * @param url       url
	 */
	public void loadDrawee(SimpleDraweeView imageView, String url) {
		core.loadDrawee(imageView, url);
	}

	/**
	 * Fresco 加载指定尺寸的图片。
	 *
	 * @param imageView imageView
	 * @param url       url
	 * @param w w
	 * @param h h
	 */
	public void loadDraweeResized(SimpleDraweeView imageView, String url, int w, int h) {
		core.loadDraweeResized(imageView, url, w, h);
	}

	/**
	 * 加载 drawable 下的图片
	 *
	 * @param imageView     imageView
	 * @param drawableResId drawableRes
	 * @param centerInside  centerInside
	 */
	public void loadDraweeResource(SimpleDraweeView imageView, int drawableResId, boolean centerInside) {
		core.loadDraweeResource(imageView, drawableResId, centerInside);
	}

	/**
	 * 从磁盘加载图片
	 *
	 * @param img      img
	 * @param filePath filePath
	 */
	public void loadDraweeFile(SimpleDraweeView img, String filePath) {
		core.loadDraweeFile(img, filePath);
	}

	/**
	 * 加载提供回调的图片
	 *
	 * @param img      img
	 * @param url      url
	 * @param listener listener
	 */
	public void loadDraweeWithListener(SimpleDraweeView img, String url, ControllerListener<? super ImageInfo> listener) {
		core.loadDraweeWithListener(img, url, listener);
	}

	/**
	 * 根据 ID 加载图片
	 *
	 * @param img   img
	 * @param resId resId
	 */
	public void loadDraweeResId(SimpleDraweeView img, int resId) {
		core.loadDraweeResId(img, resId);
	}

	/**
	 * 加载 asset 下的图片
	 *
	 * @param img      img
	 * @param url      url
	 */
	public void loadDraweeAsset(SimpleDraweeView img, String url) {
		core.loadDraweeAsset(img, url);
	}

	/**
	 * 加载提供回调的图片
	 *
	 * @param img      img
	 * @param url      url
	 * @param listener listener
	 */
	public void loadDraweeRawWithListener(SimpleDraweeView img, String url, ControllerListener listener) {
		core.loadDraweeRawWithListener(img, url, listener);
	}

	/**
	 * 加载提供回调的指定资源 ID 的图片
	 *
	 * @param imageView    imageView
	 * @param rawId        rawId
	 * @param Listener     Listener
	 */
	public void loadDraweeResIdWithListener(SimpleDraweeView imageView, int rawId, ControllerListener<? super ImageInfo> Listener) {
		core.loadDraweeResIdWithListener(imageView, rawId, Listener);
	}

	/**
	 * Fresco 加载 Uri 图片。
	 *
	 * @param imageView    imageView
	 * @param url          url
	 */
	public void loadDraweeUri(SimpleDraweeView imageView, String url) {
		core.loadDraweeUri(imageView, url);
	}

	/**
	 * 加载本地图片。
	 *
	 * @param imageView     imageView
	 * @param uri           uri
	 */
	public void loadDraweeCached(SimpleDraweeView imageView, String uri) {
		core.loadDraweeCached(imageView, uri);
	}

	/**
	 * 加载内容提供者中的图片。
	 *
	 * @param imageView     imageView
	 * @param dbId          dbId
	 */
	public void loadDraweeContent(SimpleDraweeView imageView, String dbId) {
		core.loadDraweeContent(imageView, dbId);
	}

	/**
	 * 使用 SubsamplingScaleImageView 加载图片。
	 *
	 * @param subsamplingScaleImageView   subsamplingScaleImageView
	 * @param assetName                 assetName
	 */
	public void loadSubsamplingImage(SubsamplingScaleImageView subsamplingScaleImageView, String assetName) {
		core.loadSubsamplingImage(subsamplingScaleImageView, assetName);
	}

	/**
	 * 加载本地 Uri 图片。
	 *
	 * @param imageView     imageView
	 * @param dbId          dbId
	 */
	public void loadDraweeLocal(SimpleDraweeView imageView, String dbId) {
		core.loadDraweeLocal(imageView, dbId);
	}

	/**
	 * 加载提供回调的 Uri 图片
	 *
	 * @param imageView      imageView
	 * @param uri            uri
	 * @param Listener       Listener
	 */
	public void loadDraweeLocalWithListener(SimpleDraweeView imageView, String uri, ControllerListener<? super ImageInfo> Listener) {
		core.loadDraweeLocalWithListener(imageView, uri, Listener);
	}

	/**
	 * 设置本地缓存位置。
	 *
	 * @param path baseCacheDir
	 */
	public void setCacheDir(String path) {
		if (core == null) {
			core = ImageCore.getInstance();
		}
		core.setCacheDir(path);
	}

	/**
	 * 设置缓存子目录。
	 * @param subDir img
	 */
	public void setCacheSubdir(String subDir) {
		if (core == null) {
			core = ImageCore.getInstance();
		}
		core.setCacheSubdir(subDir);
	}

	/**
	 * 设置临时目录。
	 * @param path cache img
	 */
	public void setTempDir(String path) {
		if (core == null) {
			core = ImageCore.getInstance();
		}
		core.setTempDir(path);
	}

	/**
	 * 设置基础 URL。
	 *
	 * @param baseUrl baseUrl
	 */
	public void setBaseUrl(String baseUrl) {
		if (core == null) {
			core = ImageCore.getInstance();
		}
		core.setBaseUrl(baseUrl);
	}

	/**
	 * 是否开启调试模式。
	 * @param debugMode debugMode
	 */
	public void setDebugMode(boolean debugMode) {
		if (core == null) {
			core = ImageCore.getInstance();
		}
		core.setDebugMode(debugMode);
	}

	/**
	 * 是否开启日志。
	 * @param flag flag
	 */
	public void setLogEnabled(boolean flag) {
		core.setLogEnabled(flag);
	}

	/**
	 * 基于 LruCache 的内存图片缓存。
	 */
	public class MemoryBitmapCache implements com.android.volley.toolbox.ImageLoader.ImageCache {
		private LruCache<String, Bitmap> lruCache;

		public MemoryBitmapCache() {
			// Capacity is 10 MB in bytes, since sizeOf reports rowBytes × height. Example: a
			// 1080×1920 ARGB_8888 bitmap counts 8,294,400 bytes, so the cache holds about one such
			// image.
			lruCache = new LruCache<String, Bitmap>(10 * 1024 * 1024) {
				@Override
				protected int sizeOf(String key, Bitmap value) {
					return value.getRowBytes() * value.getHeight();
				}
			};
		}

		@Override
		public Bitmap getBitmap(String key) {
			return lruCache.get(key);
		}

		@Override
		public void putBitmap(String key, Bitmap bitmap) {
			lruCache.put(key, bitmap);
		}
	}
}
