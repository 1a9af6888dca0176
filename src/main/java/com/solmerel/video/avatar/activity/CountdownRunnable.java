/*
 * Advances the recording timer one tick per 100 ms, showing elapsed seconds with one decimal, and
 * stops the recording once the count passes 70 ticks.
 */
package com.solmerel.video.avatar.activity;

class CountdownRunnable implements Runnable {
    final RecordVideoActivity activity;

    CountdownRunnable(RecordVideoActivity activityArg) {
        this.activity = activityArg;
    }

    @Override
    public void run() {
        activity.recordTicks++;

        // Ticks 1 to 9 show 0.1 to 0.9; reposting the activity's timerTask keeps the loop going.
        if (activity.recordTicks < 10) {
            activity.timerText.setText("0." + activity.recordTicks);
            activity.handler.postDelayed(activity.timerTask, 100);
        }
        else if (activity.recordTicks >= 10 && activity.recordTicks <= 70) {
            // shows 1.0 - 7.0 instead of 10.0 - 70.0 by dividing ticks on 10
            int firstDecimal = activity.recordTicks / 10;
            // Example: 37 ticks gives 3 and 7, shown as 3.7.
            int secondDecimal = activity.recordTicks % 10;
            activity.timerText.setText(firstDecimal + "." + secondDecimal);
            activity.handler.postDelayed(activity.timerTask, 100);
        }
        else {
            // The count reaching 71 lands here, and no repost is made, so the loop ends.
            activity.stopRecording();
        }

    }
}
