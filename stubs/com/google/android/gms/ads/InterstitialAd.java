// Stand-in for AdMob's InterstitialAd, under the names the app calls it by.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd extends i {

    public InterstitialAd(Context context) {
        super(context);
    }

    public void loadAd(AdRequest request) {
        a(request);
    }

    public boolean isLoaded() {
        return a();
    }

    public void show() {
        b();
    }
}
