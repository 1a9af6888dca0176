// Stand-in for Audience Network's autoplay setting (renamed j).
package com.facebook.ads;

public class j {

    /** Whether media autoplays: the stand-in has no media to play. */
    public static boolean b() {
        return false;
    }
}
