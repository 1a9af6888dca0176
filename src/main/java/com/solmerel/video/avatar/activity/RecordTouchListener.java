package com.solmerel.video.avatar.activity;

import android.view.MotionEvent;
import android.view.View;

/**
 * Press-and-hold recording: down starts, up or a cancelled gesture stops. canRecord is true while
 * recording, so repeated downs or ups are ignored.
 */
class RecordTouchListener implements View.OnTouchListener {
    final RecordVideoActivity activity;

    RecordTouchListener(RecordVideoActivity activityArg) {
        this.activity = activityArg;
    }

    @Override
    public boolean onTouch(View view, MotionEvent mev) {
        switch (mev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (!activity.canRecord) {
                    activity.startRecording();
                    activity.canRecord = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (activity.canRecord) {
                    activity.stopRecording();
                    activity.canRecord = false;
                }
                break;
        }
        // Returning true is needed to receive the later up event.
        return true;
    }
}
