/*
 * Dialog button handler that marks the recording activity as holding no recording and then closes
 * that activity.
 */
package com.solmerel.video.avatar.activity;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
    final RecordVideoActivity activity;

    CancelClickListener(RecordVideoActivity activityArg) {
        this.activity = activityArg;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.hasRecording = false;
        activity.finish();
    }
}
