/*
 * Dialog button handler that only marks the recording activity as holding a recording; unlike the
 * cancel handler, it leaves the activity open.
 */
package com.solmerel.video.avatar.activity;

import android.content.DialogInterface;

class ConfirmClickListener implements DialogInterface.OnClickListener {
    final RecordVideoActivity activity;

    ConfirmClickListener(RecordVideoActivity activityArg) {
        this.activity = activityArg;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.hasRecording = true;
    }
}
