package com.nd.smartcan.core.restful;

/** Helpers of the rest requests. */
public final class ClientResourceUtils {

    private static volatile String sAppLanguage;

    private ClientResourceUtils() {
    }

    /** The app language that requests send (Accept-Language). */
    public static void setAppLanguage(String language) {
        sAppLanguage = language;
    }

    public static String getAppMafAcceptLanguage() {
        return sAppLanguage;
    }

    public static boolean isEmptyString(String str) {
        return str == null || str.trim().length() == 0;
    }
}
