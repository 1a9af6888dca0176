// Stand-in for AdMob's ad request builder (renamed f).
package com.google.android.gms.ads;

public class f {

    /** Adds a test device: the stand-in requests no ads, so it is not kept. */
    public f b(String testDevice) {
        return this;
    }

    /** Builds the request. */
    public d a() {
        return new d();
    }
}
