/*
 * Posted one second after a tap focus, this hides the focus indicator on the surface view's
 * overlay by turning focus off with an empty rectangle, then redraws it.
 */
package com.solmerel.video.avatar.glsurfaceview;

import android.graphics.Point;
import android.graphics.Rect;

class ClearFocusTask implements Runnable {
    final RecordVideoGLSurfaceView surfaceView;

    ClearFocusTask(RecordVideoGLSurfaceView view) {
        this.surfaceView = view;
    }

    @Override
    public void run() {
        surfaceView.drawingView.setFocus(false, new Rect(0, 0, 0, 0), new Point(0, 0));
        surfaceView.drawingView.invalidate();
    }
}
