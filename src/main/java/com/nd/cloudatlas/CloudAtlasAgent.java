package com.nd.cloudatlas;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * The app's usage statistics (screens shown, events). There is no statistics service here, so
 * each record goes to the log.
 */
public class CloudAtlasAgent {

    private static final String TAG = "CloudAtlas";

    public static void onResume(Context context) {
        Log.d(TAG, "page start " + context.getClass().getName());
    }

    public static void onPause(Context context) {
        Log.d(TAG, "page end " + context.getClass().getName());
    }

    public static void onEvent(String eventId) {
        Log.d(TAG, "event " + eventId);
    }

    public static void onEvent(String eventId, Map<String, String> params) {
        Log.d(TAG, "event " + eventId + " " + params);
    }
}
