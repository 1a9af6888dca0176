/*
 * Moves the preview seek bar to the player's position in whole seconds once a second, and stops
 * reposting itself when playback stops or the player is gone.
 */
package com.solmerel.video.avatar.activity;

class VideoProgressUpdater implements Runnable {
    final PreviewActivity activity;

    VideoProgressUpdater(PreviewActivity activityArg) {
        this.activity = activityArg;
    }

    @Override
    public void run() {
        if (activity.mediaPlayer != null && activity.playing) {
            // Milliseconds to whole seconds; e.g. 12500 ms gives 12.
            int currentPosition = activity.mediaPlayer.getCurrentPosition() / 1000;
            activity.seekBar.setProgress(currentPosition);
            activity.handler.postDelayed(this, 1000);
        }
    }
}
