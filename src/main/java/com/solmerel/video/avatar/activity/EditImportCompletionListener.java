package com.solmerel.video.avatar.activity;

import android.media.MediaPlayer;
import android.view.View;

/**
 * When playback ends, shows play instead of pause, stops the progress runnable, clears the playing
 * flag and the played seconds.
 */
class EditImportCompletionListener implements MediaPlayer.OnCompletionListener {
    final EditImportActivity activity;

    EditImportCompletionListener(EditImportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        activity.pauseButton.setVisibility(View.GONE);
        activity.playButton.setVisibility(View.VISIBLE);
        activity.handler.removeCallbacks(activity.progressRunnable);
        activity.playing = false;
        activity.playedSeconds = 0;
    }
}
