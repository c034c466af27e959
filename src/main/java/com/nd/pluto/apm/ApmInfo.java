package com.nd.pluto.apm;

/** The version of this APM module, sent with its state query. */
public class ApmInfo {

    private static final long VERSION_CODE = 1;
    private static final String VERSION_NAME = "1.0.0";

    public static long getVersionCode() {
        return VERSION_CODE;
    }

    public static String getVersionName() {
        return VERSION_NAME;
    }
}
