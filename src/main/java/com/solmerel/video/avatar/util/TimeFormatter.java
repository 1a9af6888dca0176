package com.solmerel.video.avatar.util;

import java.util.Locale;

public class TimeFormatter {

    /**
     * Minutes and seconds, rounded down: 67500 gives 01:07.
     */
    public static String formatTimeMillis(long millis) {
        long seconds = millis / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
