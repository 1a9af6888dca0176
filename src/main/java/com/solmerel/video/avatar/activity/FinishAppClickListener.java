/*
 * OK handler for the camera error dialog that finishes the recording activity along with the
 * activities below it in the task that share its affinity.
 */
package com.solmerel.video.avatar.activity;

import android.content.DialogInterface;

class FinishAppClickListener implements DialogInterface.OnClickListener {
    final CameraErrorDialogRunnable parent;

    FinishAppClickListener(CameraErrorDialogRunnable parentArg) {
        this.parent = parentArg;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        parent.activity.finishAffinity();
    }
}
