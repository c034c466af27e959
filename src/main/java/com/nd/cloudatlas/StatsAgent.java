package com.nd.cloudatlas;

/** Session events of the statistics. */
public final class StatsAgent {

    private StatsAgent() {
    }

    /** After a logout, events are no longer counted for the former user. */
    public static void onLogout() {
        CloudAtlas.setUserId(null);
    }
}
