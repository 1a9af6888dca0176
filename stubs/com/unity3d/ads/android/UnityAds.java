// Stand-in for Unity Ads: it reaches no network and reports that no ad could be fetched.
package com.unity3d.ads.android;

import android.app.Activity;

public class UnityAds {
    private static boolean debugMode;

    public static void changeActivity(Activity activity) {
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Activity activity, String gameId, IUnityAdsListener listener) {
        listener.onFetchFailed();
    }
}
