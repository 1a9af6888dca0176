/*
 * Moves a camera to a zoom level, smoothly if the device supports it, and runs an optional
 * completion callback when the zoom stops.
 */
package com.solmerel.video.avatar.record;

import android.hardware.Camera;

public final class ZoomTask  implements Camera.OnZoomChangeListener {
        private Camera camera;
        private int zoomLevel;
        private Runnable onComplete = null;
        private Camera.OnZoomChangeListener zoomListener = null;

        public ZoomTask(Camera camera, int zoomLevel) {
            this.camera = camera;
            this.zoomLevel = zoomLevel;
        }

        public ZoomTask setOnComplete(Runnable onComplete) {
            this.onComplete = onComplete;
            return this;
        }

        /**
         * With smooth zoom the task registers itself, and completion comes later through
         * onZoomChange. Otherwise the level is set at once and onZoomChange is called directly, so
         * onComplete runs before start returns. Set onComplete before calling start.
         */
        public void start() {
            Camera.Parameters params = camera.getParameters();
            if (params.isSmoothZoomSupported()) {
                camera.setZoomChangeListener(this);
                camera.startSmoothZoom(zoomLevel);
            } else {
                params.setZoom(zoomLevel);
                camera.setParameters(params);
                onZoomChange(zoomLevel, true, camera);
            }
        }

        @Override
        public void onZoomChange(int zoomLevel, boolean stopped, Camera camera) {
            if (zoomListener != null)
                zoomListener.onZoomChange(zoomLevel, stopped, camera);
            if (stopped && onComplete != null)
                onComplete.run();
        }
    }
