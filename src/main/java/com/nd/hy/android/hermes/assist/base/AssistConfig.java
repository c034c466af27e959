package com.nd.hy.android.hermes.assist.base;

/**
 * The servers and share settings of the app that the shared modules use; the app sets them at
 * start (the values here are the product ones).
 */
public class AssistConfig {

    public static String baseUrl = "http://s11.edu-app.example";
    public static String BASE_URL = baseUrl;
    public static String WEB_BASE_URL = baseUrl;
    public static String API_ENDPOINT = baseUrl;
    public static String javaHost = "http://service.example/v1";
    public static String AGREEMENT_URL_FORMAT = "https://ke.edu-app.example/agreement?courseId=%s";
    public static boolean isTestEnv = false;
    public static String SHARE_APP_ID = "";
    public static String WX_APP_ID = "";
    /** The customer-service chat (Xiaoneng): app key, default group and the WeChat service link. */
    public static String XN_APP_KEY = "";
    public static String XN_SETTING_ID = "";
    public static String COUNSEL_URL = "";
    public static String SHARE_KEY = "";
    public static String defaultShareTitle = "";
    public static String defaultShareUrl = "";
    public static String defaultShareContent = "";
}
