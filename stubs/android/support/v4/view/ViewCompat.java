// Stand-in for the Android support library's ViewCompat: setOverScrollMode.
package android.support.v4.view;

import android.view.View;

public class ViewCompat {

    public static void setOverScrollMode(View view, int overScrollMode) {
        view.setOverScrollMode(overScrollMode);
    }
}
