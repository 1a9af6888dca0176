// Stand-in for Audience Network's AdChoices view (renamed b): an empty view.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class b extends View {

    public b(Context context, s nativeAd, boolean expandable) {
        super(context);
    }
}
