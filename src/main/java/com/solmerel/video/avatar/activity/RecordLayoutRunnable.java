/*
 * Sizes the recording screen from the screen dimensions: the camera preview becomes a square as
 * wide as the screen, the bottom controls take the height left over, and a placeholder matches the
 * top bar. It reads view heights, which are zero before layout, so it has to run after the views
 * are laid out.
 */
package com.solmerel.video.avatar.activity;

import android.view.View;
import android.widget.RelativeLayout;

import com.solmerel.video.avatar.R;

class RecordLayoutRunnable implements Runnable {

    final RecordVideoActivity activity;

    RecordLayoutRunnable(RecordVideoActivity activityArg) {
        this.activity = activityArg;
    }

    @Override
    public void run() {
        // set preview size
        RelativeLayout.LayoutParams previewParams = (RelativeLayout.LayoutParams)
                activity.previewContainer.getLayoutParams();
        previewParams.width = activity.screenWidth;
        previewParams.height = activity.screenWidth;
        activity.previewContainer.setLayoutParams(previewParams);

        // camera controls height
        int camControlsHeight = activity.screenHeight - activity.screenWidth
                - activity.topBar.getHeight() - activity.adView.getHeight();

        // set camera controls size
        RelativeLayout.LayoutParams bottomBarParams = (RelativeLayout.LayoutParams)
                activity.bottomBar.getLayoutParams();
        bottomBarParams.height = camControlsHeight;
        activity.bottomBar.setLayoutParams(bottomBarParams);

        View previewPlaceholder = activity.findViewById(R.id.preview_placeholder);
        previewPlaceholder.getLayoutParams().height = activity.topBar.getHeight();
        // Setting the params back makes the view request a new layout with the changed height.
        previewPlaceholder.setLayoutParams(previewPlaceholder.getLayoutParams());
    }
}
