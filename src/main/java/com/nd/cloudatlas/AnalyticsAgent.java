package com.nd.cloudatlas;

/** Labelled events of the statistics (see {@link CloudAtlasAgent}). */
public class AnalyticsAgent {

    public static void onLabelEvent(String label) {
        CloudAtlasAgent.onEvent(label);
    }
}
