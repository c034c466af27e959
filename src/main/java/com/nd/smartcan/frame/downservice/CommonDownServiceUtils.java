package com.nd.smartcan.frame.downservice;

/** Task ids of {@link CommonDownService}; a task's broadcasts carry its id as their action. */
public final class CommonDownServiceUtils {

    private CommonDownServiceUtils() {
    }

    public static String generateTaskId(String url, String filePath) {
        return "com.nd.smartcan.frame.downservice.task." + (url + "|" + filePath).hashCode();
    }
}
