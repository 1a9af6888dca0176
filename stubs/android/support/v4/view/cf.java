// Stand-in for the Android support library's view helper (renamed cf): c sets the over-scroll mode.
package android.support.v4.view;

import android.view.View;

public class cf {

    public static void c(View view, int overScrollMode) {
        view.setOverScrollMode(overScrollMode);
    }
}
