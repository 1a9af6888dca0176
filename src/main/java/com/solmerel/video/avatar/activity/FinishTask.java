package com.solmerel.video.avatar.activity;

import android.os.AsyncTask;

/**
 * Prepares the player off the main thread, then runs setupPlayback on the main thread unless
 * cancelled or the file could not be read.
 */
class FinishTask extends AsyncTask<Void, Void, Void> {
    final EditImportActivity activity;

    FinishTask(EditImportActivity activityArg) {
        this.activity = activityArg;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        activity.preparePlayer();
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        if (!isCancelled() && activity.mediaPlayer != null) {
            activity.setupPlayback();
        }
    }
}
