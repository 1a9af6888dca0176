// Stand-in for Audience Network's AdSettings: the video autoplay setting.
package com.facebook.ads;

public class AdSettings {

    /** Whether media autoplays: the stand-in has no media to play. */
    public static boolean isVideoAutoplay() {
        return false;
    }
}
