package com.hy.up91.android.edu.base;

import com.hy.up91.android.edu.base.constants.AppConfig;

/**
 * The app's environment: its base URL and account settings. {@link #init()} reads each from a JVM
 * system property (the base URL from {@code app.base.url}); without one, the production value stays.
 * It reads the build settings of {@link AppConfig} too.
 */
public final class Config {

    public static final String PRODUCT_BASE_URL = "http://s11.edu-app.example/";

    public static String BASE_URL = PRODUCT_BASE_URL;
    /** The account server's base URL (NdUc's ${BaseUrl}), from {@code app.uc.url}. */
    public static String UC_BASE_URL = "http://uc.example";
    /** The account service's app id (numeric) and client name. */
    public static int APP_ID;
    public static String APP_CLIENT = "";
    public static String UC_ORG_NAME = "";
    public static String BUGLY_APP_ID = "";
    /** Test build: the account service runs in its pre-production environment. */
    public static boolean IS_TEST;
    /** Build for every special (course package): the chosen package is restored at start. */
    public static boolean IS_ALL;
    /** The special (course package) that the user chose. */
    public static int SPACKAGE_ID;
    private static String solution = "";

    private Config() {
    }

    public static void init() {
        BASE_URL = System.getProperty("app.base.url", PRODUCT_BASE_URL);
        UC_BASE_URL = System.getProperty("app.uc.url", UC_BASE_URL);
        APP_ID = Integer.getInteger("app.id", APP_ID);
        APP_CLIENT = System.getProperty("app.client", APP_CLIENT);
        UC_ORG_NAME = System.getProperty("app.uc.org", UC_ORG_NAME);
        BUGLY_APP_ID = System.getProperty("app.bugly.id", BUGLY_APP_ID);
        solution = System.getProperty("app.solution", solution);
        IS_TEST = Boolean.parseBoolean(System.getProperty("app.test", String.valueOf(IS_TEST)));
        IS_ALL = Boolean.parseBoolean(System.getProperty("app.all", String.valueOf(IS_ALL)));
        AppConfig.SDP_APP_ID = String.valueOf(APP_ID);
        AppConfig.init();
    }

    /** The login solution code that the account service is asked for. */
    public static String getSolution() {
        return solution;
    }

    public static void setSpackageId(int packageId) {
        SPACKAGE_ID = packageId;
    }
}
