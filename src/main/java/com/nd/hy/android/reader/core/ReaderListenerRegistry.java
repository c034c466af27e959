package com.nd.hy.android.reader.core;

import android.view.MotionEvent;

import java.util.HashMap;
import java.util.Map;

/** The reader listener of each app (by app id): the host learns of single taps and zoom resets on the pages. */
public final class ReaderListenerRegistry {

    public interface ReaderListener {
        void onGestureSingleTapUp(MotionEvent event);

        void resetScale();
    }

    private static final Map<String, ReaderListener> LISTENERS = new HashMap<>();

    private ReaderListenerRegistry() {
    }

    public static synchronized void register(String appId, ReaderListener listener) {
        LISTENERS.put(appId, listener);
    }

    public static synchronized void unregister(String appId) {
        LISTENERS.remove(appId);
    }

    public static synchronized ReaderListener get(String appId) {
        return LISTENERS.get(appId);
    }
}
