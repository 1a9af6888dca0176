/*
 * Opens the camera off the UI thread, then builds the recording surface on the UI thread.
 * doInBackground only calls initCamera, which sets cameraReady. onPostExecute does nothing unless
 * that flag is true, so a failed open leaves the container untouched. Otherwise the new GL view is
 * wired to the shared transform, to the camera as observer, holder callback and listener, and to
 * the activity for frame callbacks.
 */
package com.solmerel.video.avatar.activity;

import android.os.AsyncTask;
import android.os.Build;
import android.view.SurfaceHolder;
import android.widget.FrameLayout;

import com.solmerel.video.avatar.glsurfaceview.RecordVideoGLSurfaceView;

class RecordSurfaceSetupTask extends AsyncTask<Void, Void, Void> {
    final RecordVideoActivity activity;

    RecordSurfaceSetupTask(RecordVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Void doInBackground(Void... args) {
        activity.initCamera();
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        if (activity.cameraReady) {
            activity.glSurfaceView = new RecordVideoGLSurfaceView(activity);
            activity.glSurfaceView.setSharedData(activity.transform);
            activity.glSurfaceView.setObserver(activity.camera);
            activity.glSurfaceView.setMyFrameAvailableListener(activity);
            SurfaceHolder sh = activity.glSurfaceView.getHolder();
            sh.addCallback(activity.camera);
            if (Build.VERSION.SDK_INT < 11) {
                sh.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            }

            activity.glSurfaceView.setListener(activity.camera);
            activity.glSurfaceView.setDrawingView(activity.drawingView);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) activity.drawingView.getLayoutParams();
            // Views are re-added in this order so the GL view sits at the bottom, with the drawing
            // view, controls and hint text drawn over it. Both the GL view and the drawing view
            // use the drawing view's layout params.
            activity.previewContainer.removeAllViews();
            activity.previewContainer.addView(activity.glSurfaceView, params);
            activity.previewContainer.addView(activity.drawingView, params);
            activity.previewContainer.addView(activity.controlsLayout);
            activity.previewContainer.addView(activity.hintText);
        }
    }
}
