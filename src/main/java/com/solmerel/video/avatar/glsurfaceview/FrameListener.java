package com.solmerel.video.avatar.glsurfaceview;

/**
 * The interface Frame listener.
 */
public interface FrameListener {
    /**
     * On frame available.
     */
    void onFrameAvailable();
}
