/*
 * Wraps Fresco for the app's image views. Every view load goes through show, which builds a
 * request and a new controller for the view. netUri first resolves network URLs against baseUrl,
 * and when networkEnabled is off, request limits them to the memory and disk caches.
 * getImagePipelineConfig turns the cache settings into a Fresco pipeline config, so setCacheDir
 * and setCacheSubdir only affect configs built after they are called. loadWithCallback fetches an
 * image without a view and reports only success or failure.
 */
package com.app.utils.common.image;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.app.utils.common.AppContext;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.common.util.UriUtil;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.File;

/**
 * Fresco 图片加载的实现：地址转换、磁盘缓存位置、无图模式（只读缓存）
 */
public class ImageCore {
	private static ImageCore instance;

	/**
	 * Prefix for relative image paths; it is never null, because setBaseUrl stores "" for null.
	 */
	private String baseUrl = "";
	/**
	 * Null or empty means the context's own cache directory is used.
	 */
	private String cacheDir;
	private String cacheSubdir = "img";
	private String tempDir;
	/** 是否从网络加载图片，关闭时只显示已缓存的图片 */
	private boolean networkEnabled = true;
	private boolean logEnabled;

	public static synchronized ImageCore getInstance() {
		if (instance == null) {
			instance = new ImageCore();
		}
		return instance;
	}

	public ImagePipelineConfig getImagePipelineConfig() {
		Context context = AppContext.getInstance().getContext();
		// Images live in the cacheSubdir folder, "img" unless changed, under this directory.
		File dir = TextUtils.isEmpty(cacheDir) ? context.getCacheDir() : new File(cacheDir);
		DiskCacheConfig diskCache = DiskCacheConfig.newBuilder(context)
				.setBaseDirectoryPath(dir)
				.setBaseDirectoryName(cacheSubdir)
				.build();
		return ImagePipelineConfig.newBuilder(context)
				.setMainDiskCacheConfig(diskCache)
				.setDownsampleEnabled(true)
				// 图片内存用 Java 缓冲区，不依赖 Fresco 的本地库
				.setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
				.build();
	}

	/** 网络地址；相对地址加上 baseUrl */
	private Uri netUri(String url) {
		if (TextUtils.isEmpty(url)) {
			return Uri.EMPTY;
		}
		// Any URL containing "://" is used as given, and so is every URL when no baseUrl is set.
		// Otherwise the two are joined with no slash added, so "pic/1.jpg" becomes baseUrl
		// followed directly by "pic/1.jpg".
		if (url.contains("://") || TextUtils.isEmpty(baseUrl)) {
			return Uri.parse(url);
		}
		return Uri.parse(baseUrl + url);
	}

	private ImageRequest request(Uri uri, ResizeOptions resize) {
		ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(uri).setResizeOptions(resize);
		// Only network URIs are limited. With networkEnabled off, such a request is served from
		// memory or disk cache and fails if the image was never cached, while file, asset and
		// resource URIs load normally.
		if (!networkEnabled && UriUtil.isNetworkUri(uri)) {
			builder.setLowestPermittedRequestLevel(ImageRequest.RequestLevel.DISK_CACHE);
		}
		return builder.build();
	}

	private void show(SimpleDraweeView view, Uri uri, ResizeOptions resize, ControllerListener<? super ImageInfo> listener) {
		if (view == null) {
			return;
		}
		// Passing the view's current controller lets Fresco reuse it instead of allocating a new
		// one, and autoplay starts animated images on their own.
		view.setController(Fresco.newDraweeControllerBuilder()
				.setImageRequest(request(uri, resize))
				.setControllerListener(listener)
				.setAutoPlayAnimations(true)
				.setOldController(view.getController())
				.build());
	}

	public void loadDrawee(SimpleDraweeView view, String url) {
		show(view, netUri(url), null, null);
	}

	public void loadDraweeResized(SimpleDraweeView view, String url, int w, int h) {
		// A resize is applied only when both sizes are positive; otherwise the image decodes at
		// full size.
		show(view, netUri(url), w > 0 && h > 0 ? new ResizeOptions(w, h) : null, null);
	}

	public void loadDraweeResource(SimpleDraweeView view, int resId, boolean centerInside) {
		// The scale type is set on the view's hierarchy, so it stays in effect for later loads
		// into the same view.
		view.getHierarchy().setActualImageScaleType(centerInside ? ScalingUtils.ScaleType.CENTER_INSIDE : ScalingUtils.ScaleType.CENTER_CROP);
		show(view, UriUtil.getUriForResourceId(resId), null, null);
	}

	public void loadDraweeFile(SimpleDraweeView view, String path) {
		// A path starting with '/' is read as a local file; anything else is treated like a
		// network URL.
		show(view, path != null && path.startsWith("/") ? Uri.fromFile(new File(path)) : netUri(path), null, null);
	}

	public void loadDraweeWithListener(SimpleDraweeView view, String url, ControllerListener<? super ImageInfo> listener) {
		show(view, netUri(url), null, listener);
	}

	public void loadDraweeResId(SimpleDraweeView view, int resId) {
		show(view, UriUtil.getUriForResourceId(resId), null, null);
	}

	public void loadDraweeAsset(SimpleDraweeView view, String assetName) {
		show(view, Uri.parse("asset:///" + assetName), null, null);
	}

	public void loadDraweeRawWithListener(SimpleDraweeView view, String url, ControllerListener listener) {
		// Parsed as given, without baseUrl, so the string must be a full URI; null becomes an
		// empty URI.
		show(view, Uri.parse(url == null ? "" : url), null, listener);
	}

	public void loadDraweeResIdWithListener(SimpleDraweeView view, int resId, ControllerListener<? super ImageInfo> listener) {
		show(view, UriUtil.getUriForResourceId(resId), null, listener);
	}

	public void loadDraweeUri(SimpleDraweeView view, String uri) {
		show(view, Uri.parse(uri == null ? "" : uri), null, null);
	}

	/**
	 * Takes the same path as loadDrawee, including the cache-only rule when networkEnabled is off.
	 */
	public void loadDraweeCached(SimpleDraweeView view, String url) {
		show(view, netUri(url), null, null);
	}

	public void loadDraweeContent(SimpleDraweeView view, String contentUri) {
		show(view, Uri.parse(contentUri == null ? "" : contentUri), null, null);
	}

	public void loadSubsamplingImage(SubsamplingScaleImageView view, String assetName) {
		// The name is a path inside the app's assets; this view decodes the image itself, outside
		// Fresco and its caches.
		view.setImage(ImageSource.asset(assetName));
	}

	public void loadDraweeLocal(SimpleDraweeView view, String url) {
		show(view, netUri(url), null, null);
	}

	public void loadDraweeLocalWithListener(SimpleDraweeView view, String url, ControllerListener<? super ImageInfo> listener) {
		show(view, netUri(url), null, listener);
	}

	/**
	 * 预先取图：取到后回调 loadImage，失败时回调 fail
	 */
	public void loadWithCallback(String url, final ImageLoader.LoadCallback callback) {
		DataSource<CloseableReference<CloseableImage>> source =
				Fresco.getImagePipeline().fetchDecodedImage(request(netUri(url), null), null);
		// Callbacks run on the main thread through UiThreadImmediateExecutorService, and the
		// bitmap itself is not handed to the callback.
		source.subscribe(new BaseBitmapDataSubscriber() {
			@Override
			protected void onNewResultImpl(android.graphics.Bitmap bitmap) {
				if (callback != null) {
					callback.loadImage();
				}
			}

			@Override
			protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
				if (callback != null) {
					Throwable cause = dataSource.getFailureCause();
					// A failure without a cause reports "".
					callback.fail(cause == null ? "" : cause.getMessage());
				}
			}
		}, UiThreadImmediateExecutorService.getInstance());
	}

	public void setCacheDir(String path) {
		cacheDir = path;
	}

	public void setCacheSubdir(String subDir) {
		cacheSubdir = subDir;
	}

	public void setTempDir(String path) {
		tempDir = path;
	}

	/**
	 * null is stored as "", which turns off joining relative paths.
	 */
	public void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl == null ? "" : baseUrl;
	}

	/**
	 * Sets networkEnabled; false makes later network loads read only from the caches.
	 */
	public void setDebugMode(boolean networkEnabled) {
		this.networkEnabled = networkEnabled;
	}

	public void setLogEnabled(boolean flag) {
		logEnabled = flag;
	}
}
