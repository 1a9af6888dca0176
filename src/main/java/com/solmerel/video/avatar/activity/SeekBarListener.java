/*
 * Keeps seek bar drags and preview playback in step: a drag pauses a playing video, user moves
 * seek the player, and letting go resumes playback only if the drag paused it.
 */
package com.solmerel.video.avatar.activity;

import android.widget.SeekBar;

class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final PreviewActivity activity;

    SeekBarListener(PreviewActivity activityArg) {
        this.activity = activityArg;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags on a prepared player seek. Progress is in seconds and seekTo takes ms,
        // so 12 becomes 12000.
        if (fromUser && activity.prepared && activity.mediaPlayer != null) {
            activity.mediaPlayer.seekTo(progress * 1000);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // paused records that this drag stopped playback, so a drag begun while already stopped
        // does not start playback on release.
        if (activity.playing) {
            activity.pausePlayback();
            activity.paused = true;
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (activity.paused) {
            activity.startPlayback();
            activity.paused = false;
        }
    }
}
