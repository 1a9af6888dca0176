/*
 * Process-wide singleton holding video output settings: MIME type, bit rate, key-frame interval,
 * size, frame rate and output path. Width, height and output path have setters; the other values
 * cannot be changed.
 */
package com.solmerel.video.avatar;

import com.solmerel.video.avatar.media.StoragePaths;

public class VideoConfig {

    private static volatile VideoConfig instance = null;
    private static final Object lock = new Object();

    private String mimeType  = "video/avc";
    /**
     * 6 * 1024 * 1024 = 6,291,456 bits per second.
     */
    private int bitRate = 6 * 1024 * 1024;
    private int iFrameInterval = 5;
    private int width = 640;
    private int height = 480;
    private int frameRate = 30;
    /**
     * Built when the singleton is created, so the path uses the value StoragePaths.appDir has at
     * that moment.
     */
    private String outputPath = StoragePaths.appDir + "render_off.mp4";


    public static VideoConfig getInstance() {
        // Double-checked locking: volatile ensures other threads see a fully built object once
        // instance is non-null, and the inner check keeps two threads that both saw null from
        // creating two instances.
        if (instance == null) {
            synchronized (lock) {
                if (instance == null)
                    instance = new VideoConfig();
            }
        }
        return instance;
    }

    private VideoConfig() {

    }

    public int getFrameRate() {
        return 30;
    }

    public void setWidth(int w) {
        this.width = w;
    }

    public void setHeight(int h) {
        this.height = h;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setOutputPath(String path)
    {
        this.outputPath = path;
    }

    public String getOutputPath()
    {
        return outputPath;
    }

    public String getMimeType() {
        return mimeType;
    }

    public int getBitRate() {
        return bitRate;
    }

    public int getIFrameInterval() {
        return iFrameInterval;
    }
}
