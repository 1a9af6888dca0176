/*
 * Ad listener that asks the activity held by its layout runnable to load a fresh interstitial
 * whenever the current one closes.
 */
package com.solmerel.video.avatar.activity;

import com.google.android.gms.ads.AdListener;

class EditImportAdListener extends AdListener {
    final EditImportLayoutRunnable layoutTask;

    EditImportAdListener(EditImportLayoutRunnable layoutTask) {
        this.layoutTask = layoutTask;
    }

    @Override
    public void onAdClosed() {
        layoutTask.activity.loadInterstitialAd();
    }
}
