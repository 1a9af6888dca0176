/*
 * Application subclass that sets up the Universal Image Loader singleton once at startup. onCreate
 * passes the application context to initImageLoader, which subclasses can override (App does).
 * Here the memory cache limit is a quarter of the memory that ActivityManager reports as available
 * when the process starts.
 */
package com.solmerel.video.avatar;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LRULimitedMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

public class SUILApplication extends Application {
    @Override
    @TargetApi(9)
    public void onCreate() {
        super.onCreate();

        initImageLoader(getApplicationContext());
    }

    public void initImageLoader(Context context) {

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(3)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new LRULimitedMemoryCache((int) Math.min(Integer.MAX_VALUE, getAvailableMemoryMb() * 1048576L / 4)))
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs().build();
        ImageLoader.getInstance().init(config);

    }

    private int getAvailableMemoryMb() {
        int result = 0;
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(mi);
        // 0x100000 is 1,048,576, so this truncates bytes to whole megabytes. Under 1 MB available
        // yields 0, which makes the cache limit 0.
        result = (int)(mi.availMem / 0x100000L);
        Log.i("MYSMS", String.valueOf(result));
        return result;
    }
}
