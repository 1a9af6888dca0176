/*
 * Shows a dialog saying the camera could not be connected, with an OK button that closes the
 * recording activity's task through FinishAppClickListener.
 */
package com.solmerel.video.avatar.activity;

import android.support.v7.app.AlertDialog;

class CameraErrorDialogRunnable implements Runnable {
    final RecordVideoActivity activity;

    CameraErrorDialogRunnable(RecordVideoActivity activityArg) {
        this.activity = activityArg;
    }

    @Override
    public void run() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
        alertDialogBuilder.setTitle("Failed");
        alertDialogBuilder.setMessage("Fail to connect to camera");
        // The listener reaches the activity through this runnable's field.
        alertDialogBuilder.setPositiveButton("OK", new FinishAppClickListener(this));
        alertDialogBuilder.show();
    }
}
