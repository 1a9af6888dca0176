/*
 * Posted work for EditImportActivity that writes size as both width and height into the video
 * container's layout params, starts a FinishTask, and sets up an interstitial ad. The listener is
 * attached after the first load request. On every close, the listener loads another ad through the
 * same activity.
 */
package com.solmerel.video.avatar.activity;

import android.widget.RelativeLayout;

import com.google.android.gms.ads.InterstitialAd;

class EditImportLayoutRunnable implements Runnable {
    final EditImportActivity activity;
    final int size;

    EditImportLayoutRunnable(EditImportActivity activity, int size) {
        this.activity = activity;
        this.size = size;
    }


    @Override
    public void run() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) activity.videoContainer.getLayoutParams();
        params.width = size;
        params.height = size;
        activity.previewTask = new FinishTask(activity);
        activity.previewTask.execute();
        activity.interstitialAd = new InterstitialAd(activity);
        activity.interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        activity.loadInterstitialAd();
        activity.interstitialAd.setAdListener(new EditImportAdListener(this));
    }
}
