package com.nd.hy.android.video.engine.util;

import java.util.Locale;

/** Formats the length of a video. */
public final class TimeFormatter {

    private TimeFormatter() {
    }

    /** Milliseconds as "mm:ss", or "HH:mm:ss" from one hour on or when alwaysShowHours. */
    public static String formatDuration(long millis, boolean alwaysShowHours) {
        long seconds = millis / 1000;
        long h = seconds / 3600;
        long m = seconds % 3600 / 60;
        long s = seconds % 60;
        return h > 0 || alwaysShowHours ? String.format(Locale.US, "%02d:%02d:%02d", h, m, s)
                : String.format(Locale.US, "%02d:%02d", m, s);
    }
}
