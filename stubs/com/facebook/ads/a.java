// Stand-in for Audience Network's Ad type (renamed a).
package com.facebook.ads;

public interface a {
}
