/*
 * Groups the app component's build-time values as constants with no behaviour of their own; other
 * code reads them directly by name.
 */
package com.nd.smartcan.appfactory.demo;

/**
 * The build values of the app component's config (see ComponentEntryUtil). This build sets none of them:
 * the strings are empty and the switches off.
 */
public final class Config {

    /**
     * These are compile-time constants, so javac copies each value into every class that reads it;
     * changing one means rebuilding those classes too, not only this one.
     */
    public static final String AD_APP_ID = "";
    public static final String BASE_URL = "";
    public static final String BUGLY_APP_ID = "";
    public static final String CAN_SHARED = "";
    public static final String CAR_DRIVING_TEST_URL = "";
    public static final String COMMUNITY_SHARE_CONTENT = "";
    public static final String COMMUNITY_SHARE_IMG_URL = "";
    public static final String COMMUNITY_URL = "";
    public static final String EXPRESS_HOST = "";
    public static final String GROUP_NAME = "";
    /**
     * A false switch here is a constant, so code guarded by it in an if can be dropped by the
     * compiler; turning one on needs a rebuild of its readers.
     */
    public static final boolean IS_ALL = false;
    public static final boolean IS_FIRST = false;
    public static final boolean IS_KJ = false;
    public static final boolean IS_TEST = false;
    public static final String LESSON_RAW_API = "";
    public static final String NOTIFY_URL = "";
    public static final String PACKAGE_ID = "";
    public static final String QQ_APP_KEY = "";
    public static final String QQ_APP_SECRET = "";
    public static final String QQ_CALLBACK_URI = "";
    public static final boolean QQ_WAP_LOGIN = false;
    public static final String RAW_API = "";
    public static final String RETURN_URL = "";
    public static final String SDK_KEY = "";
    public static final String SETTING_ID = "";
    public static final String SHARE_CONTENT = "";
    public static final String SHARE_IMG_PATH = "";
    public static final String SHARE_TITLE = "";
    public static final String SHARE_URI = "";
    public static final String SINA_CALLBACK_URI = "";
    public static final String SINA_WEIBO_APP_KEY = "";
    public static final String SINA_WEIBO_APP_SECRET = "";
    public static final String SM_APP_ID = "";
    public static final String SM_APP_KEY = "";
    public static final String SM_BANNER_LID = "";
    public static final String UC_ORG_NAME = "";
    public static final String UPDATE_API_VERSION = "";
    public static final String WECHAT_APP_ID = "";
    public static final String WEIBO_NAME = "";
    public static final String WEIBO_URL = "";
    public static final String WEIXIN_NAME = "";
    public static final String YZAD_APP_ID = "";

    /**
     * The private constructor and final class keep anyone from making or extending an instance;
     * the class only holds constants.
     */
    private Config() {
    }
}
