package com.nd.hy.android.hermes.assist.cache;

import com.nd.hy.android.commons.cache.ObjectCache;
import com.nd.hy.android.hermes.frame.base.AppContextHolder;

/**
 * The play position (ms) reached in a video, kept on the device by key (user, course and
 * resource), so that the video goes on from there when it is opened again.
 */
public class ProgressCache {

    private static ObjectCache<String, Integer> cache;

    private static synchronized ObjectCache<String, Integer> cache() {
        if (cache == null) {
            cache = new ObjectCache<>(AppContextHolder.getContext(), "VIDEO_PROGRESS_CACHE", Integer.class);
        }
        return cache;
    }

    public static void saveProgress(String key, int position) {
        cache().put(key, position);
    }

    /** 0 when nothing is kept for the key. */
    public static int getProgress(String key) {
        return cache().get(key, 0);
    }
}
