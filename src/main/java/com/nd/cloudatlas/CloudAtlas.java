/*
 * Forwards user sign-in state and events to Umeng's MobclickAgent, using the context held by
 * AppContextHolder.
 */
package com.nd.cloudatlas;

import com.nd.hy.android.hermes.frame.base.AppContextHolder;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

/** The app's usage statistics: events are counted for the signed-in user. */
public final class CloudAtlas {

    private CloudAtlas() {
    }

    public static void setUserId(String id) {
        // A null id signs the current profile off instead of signing one in.
        if (id == null) {
            MobclickAgent.onProfileSignOff();
        } else {
            MobclickAgent.onProfileSignIn(id);
        }
    }

    public static void onEvent(String eventId, Map<String, String> properties) {
        MobclickAgent.onEvent(AppContextHolder.getContext(), eventId, properties);
    }
}
