package com.nd.pluto.apm;

/** Holds the signed-in user's id that the APM reports carry. */
public class ApmUtil {

    private static volatile String userId;

    public static void setUserId(String id) {
        userId = id;
    }
}
