package com.solmerel.video.avatar.media;

import android.os.Environment;

import java.io.File;

/**
 * The app's folders and the temporary clip, and the ad counter that every screen shares.
 */
public class StoragePaths {

    /**
     * Ends with a separator, so a file name can be appended.
     */
    public static String appDir = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "VideoAvatar" + File.separator;
    public static String tempDir = appDir + "temp";
    /**
     * The recorder's and the trim's output; also the key of the clip's path in intents.
     */
    public static String tempVideoFile = tempDir + File.separator + "temp_video.mp4";
    /**
     * Counts the screens the user went through; the interstitial checks space ads out by it.
     */
    public static int counter = 0;
}
