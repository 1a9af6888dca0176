/*
 * Configures the shared image loader the same way as SUILApplication, with two differences: images
 * are decoded through a ContentUriDecoder wrapping a BaseImageDecoder, and the memory cache has a
 * fixed size instead of one derived from available memory.
 */
package com.solmerel.video.avatar;

import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.solmerel.video.avatar.media.ContentUriDecoder;

public class App extends SUILApplication {

	@Override
	public void initImageLoader(Context context) {
		ContentUriDecoder decoder = new ContentUriDecoder(getContentResolver(),
				new BaseImageDecoder(false));
		// The memory cache is limited to 2 * 1024 * 1024 = 2,097,152 bytes on every device. LIFO
		// means the most recently queued load runs first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).threadPriority(3)
				.denyCacheImageMultipleSizesInMemory().memoryCache(new LruMemoryCache(2 * 1024 * 1024))
				.diskCacheFileNameGenerator(new Md5FileNameGenerator()).tasksProcessingOrder(QueueProcessingType.LIFO)
				.writeDebugLogs().imageDecoder(decoder).build();
		ImageLoader.getInstance().init(config);
	}
}
