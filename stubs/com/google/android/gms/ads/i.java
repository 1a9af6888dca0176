// Stand-in for AdMob's interstitial ad (renamed i): it never loads, so it is never shown.
package com.google.android.gms.ads;

import android.content.Context;

public class i {
    private String adUnitId;
    private AdListener listener;

    public i(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** Loads an ad: no fill. */
    public void a(d request) {
    }

    /** Whether an ad is loaded. */
    public boolean a() {
        return false;
    }

    /** Shows the loaded ad: there is none. */
    public void b() {
    }
}
