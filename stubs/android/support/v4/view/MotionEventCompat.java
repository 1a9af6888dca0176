// Stand-in for the Android support library's MotionEventCompat: hands on to the framework.
package android.support.v4.view;

import android.view.MotionEvent;

public class MotionEventCompat {

    public static float getX(MotionEvent event, int pointerIndex) {
        return event.getX(pointerIndex);
    }

    public static float getY(MotionEvent event, int pointerIndex) {
        return event.getY(pointerIndex);
    }
}
