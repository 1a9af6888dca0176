// Stand-in for AdMob's banner view: it takes its place in the layout and stays empty (no fill).
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Loads an ad: the stand-in has none to show. */
    public void loadAd(AdRequest request) {
    }
}
