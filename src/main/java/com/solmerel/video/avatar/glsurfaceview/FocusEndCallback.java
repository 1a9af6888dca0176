package com.solmerel.video.avatar.glsurfaceview;

/**
 * The interface Focus end callback.
 */
public interface FocusEndCallback {
    /**
     * On focus end.
     */
    void onFocusEnd();
}
