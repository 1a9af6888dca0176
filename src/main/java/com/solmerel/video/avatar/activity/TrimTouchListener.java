/*
 * Lets the user drag the whole trim window sideways by touching between its two handles; touches
 * outside are not consumed. A drag moves both edges by the finger's offset from where it went
 * down, measured from the edges saved at that moment.
 */
package com.solmerel.video.avatar.activity;

import android.view.MotionEvent;
import android.view.View;

class TrimTouchListener implements View.OnTouchListener {
    final EditImportActivity activity;

    TrimTouchListener(EditImportActivity activityArg) {
        this.activity = activityArg;
    }

    @Override
    public boolean onTouch(View view, MotionEvent mev) {
        // Raw screen coordinates are compared with the stored handle x positions.
        if (mev.getRawX() > activity.trimStartX && mev.getRawX() < activity.trimEndX) {
            if (activity.playing) {
                activity.pausePlayback();
            }

            switch (mev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    activity.touchDownRawX = mev.getRawX();
                    activity.trimStartXAtDown = (int) activity.trimStartX;
                    activity.trimEndXAtDown = (int) activity.trimEndX;
                    break;

                case MotionEvent.ACTION_MOVE:
                    int dx = (int) (mev.getRawX() - activity.touchDownRawX);
                    int newPosX = activity.clampPosition(activity.trimStartXAtDown + dx);
                    int trimWidth = activity.clampPosition(activity.trimEndXAtDown + dx) - newPosX;
                    // If clamping shrank the window at either bound the widths differ and the
                    // edges stay where they were, so a drag here never changes the window's size.
                    if (trimWidth == activity.trimWidth) {
                        activity.trimStartX = activity.clampPosition(activity.trimStartXAtDown + dx);
                        activity.trimEndX = activity.clampPosition(activity.trimEndXAtDown + dx);
                    }
                    activity.updateTrimPosition();
                    break;
            }

            return true;
        }

        return false;
    }
}
