package com.nd.cloudatlas;

import java.util.Map;

/** The newer name of the statistics' event calls (see {@link CloudAtlasAgent}). */
public class EventTracker extends CloudAtlasAgent {

    public static void trackEvent(String eventId) {
        onEvent(eventId);
    }

    public static void trackEventWithParams(String eventId, Map<String, String> params) {
        onEvent(eventId, params);
    }
}
