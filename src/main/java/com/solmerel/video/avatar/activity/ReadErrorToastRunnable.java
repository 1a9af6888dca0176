package com.solmerel.video.avatar.activity;

import android.widget.Toast;

/**
 * Tells the user that the video could not be read.
 */
class ReadErrorToastRunnable implements Runnable {
    final EditImportActivity activity;

    ReadErrorToastRunnable(EditImportActivity activityArg) {
        this.activity = activityArg;
    }

    @Override
    public void run() {
        Toast.makeText(activity, "File has been deleted or cannot be read!", Toast.LENGTH_SHORT).show();
    }
}
