/*
 * When playback finishes while the preview activity is recording, it calls the countdown's
 * a(true); otherwise the completion is ignored.
 */
package com.solmerel.video.avatar.activity;

import android.media.MediaPlayer;

class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
    final PreviewActivity activity;

    PlaybackCompletionListener(PreviewActivity activityArg) {
        this.activity = activityArg;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        if (activity.recording) {
            activity.countdown.a(true);
        }
    }
}
