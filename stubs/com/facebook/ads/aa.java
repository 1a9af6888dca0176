// Stand-in for Audience Network's media cache flags (renamed aa).
package com.facebook.ads;

public enum aa {
    d
}
