package com.solmerel.video.avatar.activity;

import android.widget.RelativeLayout;

/**
 * Sets the preview container's width and height both to size, making it square, and applies them.
 */
class ViewSizeRunnable implements Runnable {
    final PreviewActivity activity;
    final int size;

    ViewSizeRunnable(PreviewActivity activityArg, int sizeArg) {
        this.activity = activityArg;
        this.size = sizeArg;
    }

    @Override
    public void run() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)
                activity.previewContainer.getLayoutParams();
        layoutParams.width = size;
        layoutParams.height = size;
        activity.previewContainer.setLayoutParams(layoutParams);
    }
}
