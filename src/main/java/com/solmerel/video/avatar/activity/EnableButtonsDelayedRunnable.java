/*
 * Runnable that re-enables RecordVideoActivity's buttons. It is posted 200 ms after the first
 * frame that follows a resume.
 */
package com.solmerel.video.avatar.activity;

class EnableButtonsDelayedRunnable implements Runnable {
    final RecordVideoActivity activity;

    EnableButtonsDelayedRunnable(RecordVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.enableButtons();
    }
}
