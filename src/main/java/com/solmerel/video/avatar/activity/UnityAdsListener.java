package com.solmerel.video.avatar.activity;

import android.util.Log;

import com.unity3d.ads.android.IUnityAdsListener;

/**
 * Logs that Unity Ads fetched no ad; the done screen opens either way.
 */
class UnityAdsListener implements IUnityAdsListener {
    final PreviewActivity activity;

    UnityAdsListener(PreviewActivity activityArg) {
        this.activity = activityArg;
    }

    @Override
    public void onFetchFailed() {
        Log.d("UnityAds", "No ad could be fetched");
    }
}
