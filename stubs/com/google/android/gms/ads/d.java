// Stand-in for AdMob's ad request (renamed d). No ad service is reached from this build.
package com.google.android.gms.ads;

public class d {
}
