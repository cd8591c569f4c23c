/*
 * Wraps Universal Image Loader. initImageLoader configures the shared ImageLoader once, and
 * downLoad turns a path or URL into a display request on an ImageView. Plain local paths get a
 * file scheme first. Display options come from getDefaultBuilder unless the caller passes its own
 * builder. close drops the in-memory bitmaps but keeps the disk cache.
 */
package com.quabenia.yzltclient.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions.Builder;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import java.io.File;

/**
 *  后台基类imageLoader
 *
 */
public class BaseImageLoader {


	/**
	 * Uses the default options with no listeners; the image appears in img asynchronously.
	 */
	public static void downLoad(String url, ImageView img) {
		Builder builder = getDefaultBuilder();
		downLoad(url, img, builder, null, null);
	}


	/**
	 * Local paths without a scheme are loaded as "file:///" URIs.
	 *
     * @param builder -- Display Options (builder or use getDefaultBuilder Method to custom) 
	 * @param loadingListener - Listener for image loading process (pass null to ignore)
	 * @param progressListener - Listener for image loading progress (pass null to ignore)
	 */
	public static void downLoad(String url, ImageView img, Builder builder,
			ImageLoadingListener loadingListener, ImageLoadingProgressListener progressListener) {
		if (!TextUtils.isEmpty(url) && !url.contains("http://") && !url.contains("https://") && !url.contains("content://") && !url.contains("assets://")) {
			url = "file:///" + url;
		}
		if (builder == null) {
			builder = getDefaultBuilder();
		}
		// A fresh DisplayImageOptions is built from the builder on every call.
		ImageLoader.getInstance().displayImage(url, img, builder.build(), loadingListener, progressListener);
	}
	
	
	/**
	 * 
	 * @return
	 *           Builder -- Display Options
	 */
	public static Builder getDefaultBuilder() {
		// Images are cached both in memory and on disk and are decoded with power-of-two sampling
		// as ARGB_8888. new Handler binds to the calling thread's Looper, so this must run on a
		// thread that has one, such as the main thread.
		return new DisplayImageOptions.Builder()
		.resetViewBeforeLoading(false)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.preProcessor(null)
		.postProcessor(null)
		.extraForDownloader(null)
		.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
		.bitmapConfig(Bitmap.Config.ARGB_8888)
		.displayer(new SimpleBitmapDisplayer())
		.handler(new Handler());
	}

	public static void initImageLoader(Context context, String cachePath) {
		File cacheDir = new File(cachePath);
		
		// Decoded bitmaps are capped at 480 by 800 pixels. Five loader threads run one step below
		// normal priority and take tasks first in, first out. The memory cache is an LRU of 2 *
		// 1024 * 1024 = 2,097,152 bytes that keeps one size per image. The disk cache has no size
		// limit and names files by hash code.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration
				.Builder(context)
				.memoryCacheExtraOptions(480, 800)
				.discCacheExtraOptions(480, 800, null)
				.taskExecutor(null)
				.taskExecutorForCachedImages(null)
				.threadPoolSize(5)
				.threadPriority(Thread.NORM_PRIORITY - 1)
				.tasksProcessingOrder(QueueProcessingType.FIFO)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new LruMemoryCache(2 * 1024 * 1024))
				.memoryCacheSizePercentage(13)
				.discCache(new UnlimitedDiscCache(cacheDir))
				.discCacheFileNameGenerator(new HashCodeFileNameGenerator())
				.imageDownloader(new BaseImageDownloader(context))
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				.build();
		
		// Must run before any displayImage call; MyApplication does this in onCreate.
		ImageLoader.getInstance().init(config);
	}

	public void close() {
		// Only the memory cache is cleared; files in the disk cache stay.
		ImageLoader.getInstance().clearMemoryCache();
	}
}
