package com.solmerel.video.avatar.activity;

/**
 * Ticks once a second while playing to move the playhead marker, and pauses on the seventh tick.
 */
class PlayheadUpdater implements Runnable {
    final EditImportActivity activity;

    PlayheadUpdater(EditImportActivity activityArg) {
        this.activity = activityArg;
    }

    @Override
    public void run() {
        if (activity.mediaPlayer != null && activity.playing) {
            if (++activity.playedSeconds == 7) {
                // end of trimmed section, stop playing
                if (activity.trimMarkerView != null) {
                    activity.trimMarkerView.setPlayingPos(0);
                    activity.trimMarkerView.invalidate();
                }
                activity.pausePlayback();
            } else {
                if (activity.trimMarkerView != null) {
                    // Converts player ms to pixels. Example: 6000 ms per 100 px thumbnail is 60 ms
                    // per px, so 3000 ms maps to 50.
                    int pos = (int) (activity.mediaPlayer.getCurrentPosition() / (activity.msPerThumbnail / activity.thumbnailSize));
                    activity.trimMarkerView.setPlayingPos(pos);
                    activity.trimMarkerView.invalidate();
                }
                // It reposts only on this branch, so the loop ends when playback stops or on the
                // seventh tick.
                activity.handler.postDelayed(this, 1000);
            }
        }
    }
}
