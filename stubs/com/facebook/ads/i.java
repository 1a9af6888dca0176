// Stand-in for Audience Network's AdListener (renamed i).
package com.facebook.ads;

public interface i {
    /** The ad failed to load. */
    void a(a ad, h error);

    /** The ad was clicked. */
    void a(a ad);

    /** The ad loaded. */
    void b(a ad);
}
