/*
 * Runs when a pinch-zoom step completes and refocuses the camera on the centre of the surface
 * view, at half its width and height.
 */
package com.solmerel.video.avatar.glsurfaceview;

class FocusCenterTask implements Runnable {
    final RecordVideoGLSurfaceView surfaceView;

    FocusCenterTask(RecordVideoGLSurfaceView view) {
        this.surfaceView = view;
    }

    @Override
    public void run() {
        surfaceView.focusAt(surfaceView.getWidth() / 2, surfaceView.getHeight() / 2);
    }
}
