// Stand-in for Audience Network's AdListener.
package com.facebook.ads;

public interface AdListener {
    void onError(Ad ad, AdError error);

    void onAdClicked(Ad ad);

    void onAdLoaded(Ad ad);
}
