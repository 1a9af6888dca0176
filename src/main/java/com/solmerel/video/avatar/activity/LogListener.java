/*
 * Output listener for the edit screen that writes each output line to the debug log under the tag
 * CUT and ignores status codes.
 */
package com.solmerel.video.avatar.activity;

import android.util.Log;

import com.solmerel.video.avatar.OutputListener;

class LogListener implements OutputListener {
    final EditImportActivity activity;

    LogListener(EditImportActivity activityArg) {
        this.activity = activityArg;
    }

    @Override
    public void onLine(String line) {
        Log.d("CUT", line);
    }

    @Override
    public void onStatus(int status) {
    }
}
