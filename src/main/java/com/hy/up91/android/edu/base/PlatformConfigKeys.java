/*
 * Holds the string keys under which the app component's properties are looked up in the component
 * config. Nothing in this class reads them; it only names them. Each key is its constant's name in
 * lower case, and the constants are sorted alphabetically by key.
 */
package com.hy.up91.android.edu.base;

/** The property keys of the app component (bk101) in the app factory's component config. */
public final class PlatformConfigKeys {

    /**
     * A lookup uses the exact string, so a new key should be the lower-case form of its constant's
     * name. It should also go in its alphabetical place, so that a duplicate shows up next to its
     * twin.
     */
    public static final String AD_APP_ID = "ad_app_id";
    /**
     * Config.init reads its base URL from the JVM system property app.base.url, not under this
     * key, so the two names do not depend on each other.
     */
    public static final String BASE_URL = "base_url";
    public static final String BUGLY_APP_ID = "bugly_app_id";
    public static final String CAN_SHARED = "can_shared";
    public static final String CAR_DRIVING_TEST_URL = "car_driving_test_url";
    public static final String COMMUNITY_SHARE_CONTENT = "community_share_content";
    public static final String COMMUNITY_SHARE_IMG_URL = "community_share_img_url";
    public static final String COMMUNITY_URL = "community_url";
    /**
     * CONFIG_SETTING_ID and SETTING_ID are two separate keys with two separate strings. Setting
     * one of them does not fill the other.
     */
    public static final String CONFIG_SETTING_ID = "config_setting_id";
    public static final String ENVIRONMENT = "environment";
    public static final String EXPRESS_HOST = "express_host";
    public static final String GROUP_NAME = "group_name";
    public static final String IS_ALL = "is_all";
    public static final String IS_FIRST = "is_first";
    public static final String IS_KJ = "is_kj";
    /**
     * Config.init reads its test flag from the system property app.test and its all-packages flag
     * from app.all. The is_test and is_all keys here are other strings.
     */
    public static final String IS_TEST = "is_test";
    public static final String LESSON_RAW_API = "lesson_raw_api";
    public static final String NOTIFY_URL = "notify_url";
    public static final String PACKAGE_ID = "package_id";
    public static final String QQ_APP_KEY = "qq_app_key";
    public static final String QQ_APP_SECRET = "qq_app_secret";
    public static final String QQ_CALLBACK_URI = "qq_callback_uri";
    public static final String QQ_WAP_LOGIN = "qq_wap_login";
    public static final String RAW_API = "raw_api";
    public static final String RETURN_URL = "return_url";
    public static final String SDK_KEY = "sdk_key";
    public static final String SETTING_ID = "setting_id";
    public static final String SHARE_CONTENT = "share_content";
    public static final String SHARE_IMG_PATH = "share_img_path";
    public static final String SHARE_TITLE = "share_title";
    public static final String SHARE_URI = "share_uri";
    public static final String SINA_CALLBACK_URI = "sina_callback_uri";
    public static final String SINA_WEIBO_APP_KEY = "sina_weibo_app_key";
    public static final String SINA_WEIBO_APP_SECRET = "sina_weibo_app_secret";
    public static final String SM_APP_ID = "sm_app_id";
    public static final String SM_APP_KEY = "sm_app_key";
    public static final String SM_BANNER_LID = "sm_banner_lid";
    public static final String UC_ORG_NAME = "uc_org_name";
    public static final String UPDATE_API_VERSION = "update_api_version";
    public static final String WECHAT_APP_ID = "wechat_app_id";
    public static final String WEIBO_NAME = "weibo_name";
    public static final String WEIBO_URL = "weibo_url";
    public static final String WEIXIN_NAME = "weixin_name";
    public static final String YZAD_APP_ID = "yzad_app_id";

    /**
     * The private constructor stops instances of a class that only holds constants.
     */
    private PlatformConfigKeys() {
    }
}
