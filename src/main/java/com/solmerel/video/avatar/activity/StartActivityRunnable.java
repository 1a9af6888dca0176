/*
 * Starts the given intent from the preview activity, first calling b() on its countdown when one
 * exists.
 */
package com.solmerel.video.avatar.activity;

import android.content.Intent;

class StartActivityRunnable implements Runnable {
    final PreviewActivity activity;
    final Intent intent;

    StartActivityRunnable(PreviewActivity activityArg, Intent intentArg) {
        this.activity = activityArg;
        this.intent = intentArg;
    }

    @Override
    public void run() {
        if (activity.countdown != null) {
            activity.countdown.b();
        }
        activity.startActivity(intent);
    }
}
