// Stand-in for AdMob's AdRequest. No ad service is reached from this build.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {

        /** Adds a test device: the stand-in requests no ads, so it is not kept. */
        public Builder addTestDevice(String testDevice) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
