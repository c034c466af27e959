/*
 * Static pass-throughs to the Umeng MobclickAgent SDK, so screens report resume, pause and valued
 * events without calling the SDK themselves.
 */
package com.nd.hy.android.hermes.assist.analytics;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.Map;

public class AnalyticsHelper {
    public static void resume(Context context) {
        MobclickAgent.onResume(context);
    }

    public static void pause(Context context) {
        MobclickAgent.onPause(context);
    }

    /**
     * The map carries event attributes and value is the number recorded with the event, all handed
     * to onEventValue unchanged.
     */
    public static void logEvent(Context context, String eventId, Map<String, String> map, int value) {
        MobclickAgent.onEventValue(context, eventId, map, value);
    }
}
