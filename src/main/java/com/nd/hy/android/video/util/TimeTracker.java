package com.nd.hy.android.video.util;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/** Named stopwatches: stop gives the milliseconds since the start of the same name (0 if none ran). */
final class TimeTracker {

    private static final Map<String, Long> STARTS = new HashMap<>();

    private TimeTracker() {
    }

    static synchronized void start(String key) {
        STARTS.put(key, SystemClock.elapsedRealtime());
    }

    static synchronized long stop(String key) {
        Long start = STARTS.remove(key);
        return start == null ? 0 : SystemClock.elapsedRealtime() - start;
    }
}
