package com.hy.up91.android.edu.base.constants;

import com.hy.up91.android.edu.service.cache.UserStudyRecord;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.AssistSession;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * The app's build settings. {@link #init()} reads each field from the JVM system property
 * {@code app.<field name>} when one is set; otherwise the field keeps its value.
 */
public final class AppConfig {

    /** The app's key at the online parameter service. */
    public static String appKey = "";
    /** The product (exam) this build is for, such as "p3", "p17" or "p138". */
    public static String productCode = "";
    /** True for the "p3" product, whose guide shows its own texts. */
    public static boolean IS_P3;
    /** The organisation whose accounts sign in to this app. */
    public static String ORG_CODE = "";
    /** The organisation's id, and this app's id and web pages, at the account service. */
    public static long ORG_ID;
    public static String SDP_APP_ID = "";
    public static String UC_WEB_URL = "";
    /** The platform code that login statistics are reported under. */
    public static String PLAT_CODE = "0";
    /** The build talks to the pre-production environment. */
    public static boolean isPreEnvironment;
    /** The source (app) whose messages the user gets, and the key of their read-state cache. */
    public static int sourceType;
    public static int cacheKey;
    /** The WeChat app id and the argument of the parcel-tracking page (R.string.express_url). */
    public static String WX_APP_ID = "";
    public static String EXPRESS_URL_ARG = "";
    /** Where the app's log files go, their name prefix and their largest size in bytes (0: no limit). */
    public static String LOG_DIR = "";
    public static String LOG_PREFIX = "";
    public static long LOG_MAX_FILE_SIZE;
    /** The profile offers sharing the app. */
    public static boolean SHARE_ENABLED = true;
    /** The user's own data is loaded only once they signed in. */
    public static boolean INIT_AFTER_LOGIN = true;
    /** The course a user who never chose one starts on. */
    public static int defaultCourseId;
    /** The special (exam subject group) and course package that the user chose. */
    public static int specialId;
    public static int packageId;
    /** The app's Weibo page (WeiboDialog). */
    public static String WEIBO_URL = "";
    /** The names of the app's Weibo account and WeChat official account shown in "about" (""): hidden. */
    public static String weiboName = "";
    public static String weixinName = "";
    /** The build offers only its own course packages (17, 18, 3 and 71) to choose from. */
    public static boolean restrictedPackages;
    /** Adding the course assistant opens the assistant's WeChat mini program instead of its screen. */
    public static boolean USE_MINI_PROGRAM;
    /** The account service's web page (its account-manage routes: password change, account removal). */
    public static String ACCOUNT_PAGE_URL = "http://www.study-portal.example/login";
    /** The client type the course service is asked for (courses of a special). */
    public static int CLIENT_TYPE;
    /** The build offers several specials, so courses are read per special, not per platform. */
    public static boolean IS_MULTI_SPECIAL;
    /** A build made for one special; and the platform whose courses a single-special build shows. */
    public static boolean SPECIAL_VERSION;
    public static int platformId;
    /** Filters the course packages by the platform type even where the app's package name sets none. */
    public static boolean FORCE_SPECIAL_FILTER;

    /** The app's partner and seller ids at the payment service. */
    public static String payPartnerId = "";
    public static String paySellerId = "";
    /** Release build: the video cloud's requests are not logged. */
    public static boolean RELEASE;

    private AppConfig() {
    }

    public static void init() {
        for (Field field : AppConfig.class.getDeclaredFields()) {
            String value = System.getProperty("app." + field.getName());
            if (value == null || !Modifier.isStatic(field.getModifiers()) || Modifier.isFinal(field.getModifiers())) {
                continue;
            }
            try {
                Class<?> type = field.getType();
                field.set(null, type == int.class ? Integer.valueOf(value) : type == long.class ? Long.valueOf(value)
                        : type == boolean.class ? Boolean.valueOf(value) : value);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        IS_P3 = "p3".equals(productCode);
    }

    /** Loads the signed-in user's study record (the course they study). */
    public static void initAfterLogin() {
        UserStudyRecord.loadRecord(AssistModule.INSTANCE.getUserState().getUserId());
    }

    /** True while no user is signed in. */
    public static boolean isGuest() {
        return AssistModule.INSTANCE.isNoneRegisterState();
    }

    public static int getSourceType() {
        return sourceType;
    }

    public static int getCacheKey() {
        return cacheKey;
    }

    public static int getDefaultCourseId() {
        return defaultCourseId;
    }

    public static boolean isSpecialVersion() {
        return SPECIAL_VERSION;
    }

    public static int getPlatformId() {
        return platformId;
    }

    public static void setSpecialId(int id) {
        specialId = id;
    }

    /** The chosen package is the session's too: the course choice lists by it. */
    public static void setPackageId(int id) {
        packageId = id;
        AssistSession.getInstance().setPackageId(id);
    }
}
