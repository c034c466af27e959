package com.nd.hy.android.hermes.assist;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;

import cn.xiaoneng.user.k;

import com.hy.up91.android.edu.base.config.ProjectConfig;
import com.nd.hy.android.hermes.assist.base.AssistConfig;
import com.nd.hy.android.hermes.assist.model.AssisttantVo;
import com.nd.hy.android.hermes.assist.util.OnlineParamUtils;
import com.nd.hy.android.hermes.frame.base.AppContextHolder;

import java.util.HashMap;
import java.util.Map;

/**
 * The current session of the app: who studies what (user, course, special, package), the server
 * clock, and the options of the course package. The ids are kept across restarts; {@link #init()}
 * reloads them (e.g. in a process that starts without the app).
 */
public class AssistSession {

    private static final String PREFS = "assist_session";
    private static final AssistSession INSTANCE = new AssistSession();

    private long userId;
    private int courseId;
    private int specialId;
    private int packageId;
    private long counselCourseId;
    private boolean courseChanged;
    private boolean scanning;
    private long serverTimeBase;
    private long elapsedAtBase;
    private boolean courseLocked;
    private AssisttantVo assistant;
    private int userType;
    private k chatAction;
    private boolean couponHidden;
    private boolean restrictedMode;
    private boolean bookPurchaseEnabled = true;
    private boolean counselEnabled = true;
    private boolean enterDirectlyCourseList;
    private boolean courseListHome;

    public static AssistSession getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        Context context = AppContextHolder.getContext();
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Reloads the stored ids. */
    public void init() {
        SharedPreferences p = prefs();
        if (p == null) {
            return;
        }
        userId = p.getLong("userId", 0);
        courseId = p.getInt("courseId", 0);
        specialId = p.getInt("specialId", 0);
        packageId = p.getInt("packageId", 0);
        courseLocked = p.getBoolean("courseLocked", false);
        couponHidden = p.getBoolean("couponHidden", false);
        restrictedMode = p.getBoolean("restrictedMode", false);
        bookPurchaseEnabled = p.getBoolean("bookPurchaseEnabled", true);
        counselEnabled = p.getBoolean("counselEnabled", true);
        enterDirectlyCourseList = p.getBoolean("enterDirectlyCourseList", false);
        courseListHome = p.getBoolean("courseListHome", false);
    }

    private void save() {
        SharedPreferences p = prefs();
        if (p != null) {
            p.edit().putLong("userId", userId).putInt("courseId", courseId).putInt("specialId", specialId)
                    .putInt("packageId", packageId).apply();
        }
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
        save();
    }

    public int getUid() {
        return (int) userId;
    }

    public int getAccountId() {
        return (int) userId;
    }

    public long getLoginUserId() {
        return userId;
    }

    public int getCourseId() {
        return courseId;
    }

    public int getCurrentCourseId() {
        return courseId;
    }

    public void setCourseId(Long courseId) {
        this.courseId = courseId == null ? 0 : courseId.intValue();
        save();
    }

    /** Changes whenever the user switches to another course, so views can tell they are stale. */
    public int getSessionKey() {
        return courseId;
    }

    public int getSpecialId() {
        return specialId;
    }

    public void setSpecialId(int specialId) {
        this.specialId = specialId;
        save();
    }

    public int getPackageId() {
        return packageId;
    }

    public void setPackageId(int packageId) {
        this.packageId = packageId;
        save();
    }

    /** The app's project: the one that ProjectConfig sets. */
    public int getProjectId() {
        return ProjectConfig.getProjectId();
    }

    public long getCounselCourseId() {
        return counselCourseId;
    }

    public void setCounselCourseId(long counselCourseId) {
        this.counselCourseId = counselCourseId;
    }

    public boolean isCourseChanged() {
        return courseChanged;
    }

    public void setCourseChanged(boolean courseChanged) {
        this.courseChanged = courseChanged;
    }

    public boolean isScanning() {
        return scanning;
    }

    public void setScanning(boolean scanning) {
        this.scanning = scanning;
    }

    /** Whether the app runs against the test servers. */
    public boolean isTestEnvironment() {
        return AssistConfig.isTestEnv;
    }

    /** The customer-service chat: the signed-in user's id there (null when signed out), type and settings. */
    public String getChatUserId() {
        return userId == 0 ? null : String.valueOf(userId);
    }

    public int getUserType() {
        return userType;
    }

    public String getXnAppKey() {
        return AssistConfig.XN_APP_KEY;
    }

    public String getDefaultSettingId() {
        return AssistConfig.XN_SETTING_ID;
    }

    public String getCounselUrl() {
        return AssistConfig.COUNSEL_URL;
    }

    /** The page the chat is opened from; the chat gets it as its title. */
    public k getChatAction() {
        return chatAction;
    }

    public void setChatInfo(k chatAction) {
        this.chatAction = chatAction;
    }

    /** The tip of the question bank shown under each explanation (an online parameter; empty when none). */
    public String getBankTip() {
        return OnlineParamUtils.getParamValueWithParamName("bank_tip");
    }

    /** The app's WeChat app id (for opening WeChat mini programs). */
    public String getWxAppId() {
        return AssistConfig.WX_APP_ID;
    }

    /** Sets the server's clock as read now (milliseconds since the epoch). */
    public void setServerTime(long serverTime) {
        serverTimeBase = serverTime;
        elapsedAtBase = SystemClock.elapsedRealtime();
    }

    /** The server's clock: the last server time plus the time passed since; the device clock before any. */
    public long getServerTime() {
        if (serverTimeBase <= 0) {
            return System.currentTimeMillis();
        }
        return serverTimeBase + (SystemClock.elapsedRealtime() - elapsedAtBase);
    }

    public long getCurrentTime() {
        return getServerTime();
    }

    public long getCurrentTimeMillis() {
        return getServerTime();
    }

    /** The course package locks its courses (the question bank config then does not apply). */
    public boolean isCourseLocked() {
        return courseLocked;
    }

    /** The package hides the coupon entry of the wallet. */
    public boolean isCouponHidden() {
        return couponHidden;
    }

    /** The package restricts what can be bought in the app (e.g. books). */
    public boolean isRestrictedMode() {
        return restrictedMode;
    }

    /** Books can be bought even in restricted mode. */
    public boolean isBookPurchaseEnabled() {
        return bookPurchaseEnabled;
    }

    /** The package offers the counsel (customer service) chat. */
    public boolean isCounselEnabled() {
        return counselEnabled;
    }

    /** The app opens straight into the course list. */
    public boolean isEnterDirectlyCourseList() {
        return enterDirectlyCourseList;
    }

    /** The course list is the home tab (it then shows without its own header). */
    public boolean isCourseListHome() {
        return courseListHome;
    }

    /** The question-bank configuration that the app loaded at start (exerciseConfig.json). */
    public Map<String, Map<String, int[]>> getExerciseConfig() {
        Map<String, HashMap<String, int[]>> config = AssistManager.getInstance().getExerciseConfig();
        return config == null ? null : new HashMap<String, Map<String, int[]>>(config);
    }

    /** The app offers courses (the classroom's course tab); online parameter "lesson_visible", on by default. */
    public boolean hasCourses() {
        return OnlineParamUtils.isEnable("lesson_visible", true);
    }

    /** The app offers textbooks (the classroom's textbook tab); online parameter "book_visible", on by default. */
    public boolean hasTextbooks() {
        return OnlineParamUtils.isEnable("book_visible", true);
    }

    /** The course assistant the user was given (loaded once, see AssistantCache). */
    public void setAssistant(AssisttantVo assistant) {
        this.assistant = assistant;
    }

    /** The course entries of the profile are hidden where the app offers no courses. */
    public boolean isLessonEntryHidden() {
        return !hasCourses();
    }

    /** The app offers textbooks (the profile's "my books" entry). */
    public boolean isBookEnabled() {
        return hasTextbooks();
    }

    /** Books can be bought in the app (they then show under "my books"). */
    public boolean isMaterialEnabled() {
        return bookPurchaseEnabled;
    }

    /** The profile hides the exam area; online parameter "area_visible", on by default. */
    public boolean isAreaHidden() {
        return !OnlineParamUtils.isEnable("area_visible", true);
    }

    /** Keeps the account and verify code of the last login, never its password; empty strings forget them. */
    public void saveLoginInfo(String account, String password, String verifyCode) {
        SharedPreferences p = prefs();
        if (p != null) {
            p.edit().putString("loginAccount", account).remove("loginPassword")
                    .putString("loginVerifyCode", verifyCode).apply();
        }
    }
}
