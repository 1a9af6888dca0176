package com.solmerel.video.avatar;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.a.a.a.a.b.c;
import com.a.a.b.a.b;
import com.a.a.b.f_2;
import com.a.a.b.i;

public class SUILApplication extends Application {
    @Override
    @TargetApi(9)
    public void onCreate() {
        super.onCreate();

        // Subclasses override initImageLoader to replace this whole configuration.
        initImageLoader(getApplicationContext());
    }

    public void initImageLoader(Context context) {

        com.a.a.b.g config = new i(context)
                .a(3)
                .a()
                .a(new com.a.a.a.b.a.b((int) Math.min(Integer.MAX_VALUE, getAvailableMemoryMb() * 1048576L / 4)))
                .a(new c())
                .a(b.LIFO).b().c();
        f_2.a().a(config);

    }

    private int getAvailableMemoryMb() {
        int result = 0;
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(mi);
        // availMem is in bytes. Dividing by 0x100000 gives whole megabytes, rounded down.
        result = (int)(mi.availMem / 0x100000L);
        Log.i("MYSMS", String.valueOf(result));
        return result;
    }
}
