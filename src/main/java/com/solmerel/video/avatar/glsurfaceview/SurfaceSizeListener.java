package com.solmerel.video.avatar.glsurfaceview;

import android.graphics.SurfaceTexture;

/**
 * The interface Surface size listener.
 */
public interface SurfaceSizeListener {
    /**
     * On surface size.
     *
     * @param surface the surface
     * @param width   the width
     * @param height  the height
     */
    void onSurfaceSize(SurfaceTexture surface, int width, int height);
}
