/*
 * Asks the preview activity to load an ad again whenever the ad this listener is attached to is
 * closed.
 */
package com.solmerel.video.avatar.activity;

import com.google.android.gms.ads.AdListener;

class AdClosedListener extends AdListener {
    final PreviewActivity activity;

    AdClosedListener(PreviewActivity activityArg) {
        this.activity = activityArg;
    }

    @Override
    public void onAdClosed() {
        activity.loadAd();
    }
}
