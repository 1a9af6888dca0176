package com.solmerel.video.avatar.glsurfaceview;

/**
 * The interface Preview ready callback.
 */
public interface PreviewReadyCallback {
    /**
     * On preview ready.
     */
    void onPreviewReady();
}
