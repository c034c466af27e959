package com.nd.hy.android.hermes.assist;

/** Settings that hold for the running app only. */
public class AssistSettings {

    /**
     * The user has agreed, once, to play video over mobile data although the saved setting does
     * not allow it; cleared again when another resource is opened.
     */
    public static boolean isMobilePlayAllowed = false;
}
