/*
 * Runnable that re-enables RecordVideoActivity's buttons. It is posted 200 ms after the very first
 * camera frame.
 */
package com.solmerel.video.avatar.activity;

class EnableButtonsRunnable implements Runnable {
    final RecordVideoActivity activity;

    EnableButtonsRunnable(RecordVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.enableButtons();
    }
}
