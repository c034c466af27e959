/*
 * A process-wide singleton that holds the account service's state. This covers the chosen
 * environments and base URLs, the UC one bound as ClientResource's global ${UCBaseUrl} argument.
 * It also holds tagged listeners, registered login strategies, the current user and the offset to
 * the server's clock. Every successful login or mobile registration passes through
 * convertLoginResultToCurUser, which updates the clock offset, replaces the current user and
 * stores it in SharedPreferences as Base64 Java serialization. initCurrentUserFromDBIfExisted
 * reads it back on a later start. login and loginThirdPlatform run on the network executor and
 * answer through report on the main thread; the other calls block and throw.
 */
package com.nd.smartcan.accountclient;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import com.nd.smartcan.accountclient.core.AccountException;
import com.nd.smartcan.accountclient.core.LoginResult;
import com.nd.smartcan.accountclient.core.MacToken;
import com.nd.smartcan.accountclient.core.SMSOpType;
import com.nd.smartcan.accountclient.core.User;
import com.nd.smartcan.accountclient.model.LoginOptions;
import com.nd.smartcan.accountclient.model.SessionResult;
import com.nd.smartcan.accountclient.proxy.impl.UCManagerProxyImpl;
import com.nd.smartcan.accountclient.thirdLogin.common.ErrorParamException;
import com.nd.smartcan.accountclient.thirdLogin.userInterface.IThirdLoginParam;
import com.nd.smartcan.accountclient.thirdLogin.userInterface.IThirdPlatformLoginInfo;
import com.nd.smartcan.accountclient.utils.UCUserCacheManager;
import com.nd.smartcan.commons.util.helper.ExecutorsHelper;
import com.nd.smartcan.commons.util.language.Json2Std;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.core.restful.ClientResource;
import com.nd.smartcan.core.restful.ResourceException;
import com.nd.smartcan.frame.util.AppContextUtils;
import com.nd.uc.account.internal.util.DeviceInfoUtil;
import com.nd.uc.account.internal.util.SecurityUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Entry of the account client: the environment and base URLs of the account service, the logged-in
 * user (kept across starts), logins, registration and password calls, and the listeners told about
 * invalid tokens and guest access.
 */
public final class UCManager {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile UCManager sInstance;

    /**
     * Kept separately from mCsEnv; setEnv sets both, setUcEnv and setCsEnv only one each.
     */
    private UCEnv mEnv = UCEnv.Product;
    private UCEnv mCsEnv = UCEnv.Product;
    private String mBaseUrl = UCEnv.Product.getUcBaseUrl();
    private String mCsBaseUrl = UCEnv.Product.getCsBaseUrl();
    private String mCsSessionUrl;
    private String mOrgName;
    /**
     * Counts only while nobody is logged in; see isGuest.
     */
    private boolean mGuestMode;
    /**
     * Concurrent maps let listeners register from any thread. Registering again under a tag
     * replaces that tag's listener.
     */
    private final Map<String, OnInvalidTokenListener> mInvalidTokenListeners = new ConcurrentHashMap<>();
    private final Map<String, OnGuestListener> mGuestListeners = new ConcurrentHashMap<>();
    /**
     * Insertion-ordered; currentLogin uses the last entry.
     */
    private final Map<String, Login> mLogins = new LinkedHashMap<>();
    /**
     * Bound to the main looper, so login callbacks run on the UI thread.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private UCManagerProxyImpl mProxy = new UCManagerProxyImpl();
    private CurrentUser mCurrentUser;
    /**
     * Server time minus device time, in milliseconds.
     */
    private long mServerTimeOffset;
    private static final String TAG = "UCManager";
    private static final String PREFS = "uc_current_user";

    public static UCManager getInstance() {
        if (sInstance == null) {
            synchronized (UCManager.class) {
                if (sInstance == null) {
                    sInstance = new UCManager();
                }
            }
        }
        return sInstance;
    }

    private UCManager() {
        // Binds the default URL at construction so ${UCBaseUrl} resolves even if no environment is
        // ever set.
        ClientResource.bindGlobalArgument("UCBaseUrl", mBaseUrl);
    }

    /** Sets both the UC and the content-service environment. */
    public void setEnv(UCEnv env) {
        setUcEnv(env);
        setCsEnv(env);
    }

    public UCEnv getEnv() {
        return mEnv;
    }

    public void setUcEnv(UCEnv env) {
        mEnv = env;
        setBaseUrl(env.getUcBaseUrl());
    }

    public void setCsEnv(UCEnv env) {
        mCsEnv = env;
        setCSBaseUrl(env.getCsBaseUrl());
    }

    /** The base of the account service's URLs (${UCBaseUrl} in request URLs). */
    public void setBaseUrl(String baseUrl) {
        mBaseUrl = baseUrl;
        // Requests read the bound argument, not mBaseUrl, so this binding is what redirects later
        // ClientResource calls.
        ClientResource.bindGlobalArgument("UCBaseUrl", baseUrl);
    }

    public String getBaseUrl() {
        return mBaseUrl;
    }

    public void setCSBaseUrl(String csBaseUrl) {
        // Only stored; getAvatarWithUid builds avatar URLs from it, and no global argument is
        // bound.
        mCsBaseUrl = csBaseUrl;
    }

    public void setCSSessionUrl(String csSessionUrl) {
        mCsSessionUrl = csSessionUrl;
    }

    public void setOrgName(String orgName) {
        mOrgName = orgName;
    }

    public String getOrgName() {
        return mOrgName;
    }

    public void setGuestMode(boolean guestMode) {
        mGuestMode = guestMode;
    }

    public void registerInvalidTokenListener(String tag, OnInvalidTokenListener listener) {
        mInvalidTokenListeners.put(tag, listener);
    }

    public void unregisterInvalidTokenListener(String tag) {
        mInvalidTokenListeners.remove(tag);
    }

    public void unregisterInvalidTokenListener(OnInvalidTokenListener listener) {
        // Collection.remove on the values drops a single matching entry, so a listener registered
        // under two tags stays under one.
        mInvalidTokenListeners.values().remove(listener);
    }

    public void registerGuestListener(String tag, OnGuestListener listener) {
        mGuestListeners.put(tag, listener);
    }

    public void unregisterGuestListener(String tag) {
        mGuestListeners.remove(tag);
    }

    public void setUCManagerProxy(UCManagerProxyImpl proxy) {
        mProxy = proxy;
    }

    public UCManagerProxyImpl getUCManagerProxy() {
        return mProxy;
    }

    /** Registers the login used from now on under a tag; null removes the tag's login. */
    public synchronized void setLogin(String tag, Login login) {
        // Removing first moves a re-set tag to the end of the ordered map, making its login the
        // current one.
        mLogins.remove(tag);
        if (login != null) {
            mLogins.put(tag, login);
        }
    }

    private synchronized Login currentLogin() {
        // Example: after setLogin("a", x) and setLogin("b", y), y is used. Setting "a" again moves
        // it last, and its login is used. With none registered, a new LoginImpl is returned on
        // each call.
        Login login = new LoginImpl();
        for (Login registered : mLogins.values()) {
            login = registered;
        }
        return login;
    }

    public CurrentUser getCurrentUser() {
        return mCurrentUser;
    }

    /** 0 when nobody is logged in. */
    public long getCurrentUserId() {
        // Also 0 when a user exists without user info.
        return mCurrentUser == null || mCurrentUser.getUser() == null ? 0 : mCurrentUser.getUser().getUid();
    }

    public boolean isGuest() {
        return mGuestMode && mCurrentUser == null;
    }

    public boolean isloginThirdPlatform() {
        return mCurrentUser != null && mCurrentUser.getThirdLoginParam() != null;
    }

    /** The account server's clock, as far as the last login or updateServerTime told it. */
    public long getServerTime() {
        // Example: with an offset of +1500, a device time of 1000 gives 2500.
        return System.currentTimeMillis() + mServerTimeOffset;
    }

    public void updateServerTime() throws ResourceException, JSONException {
        String answer = new ClientResource("${UCBaseUrl}server/time").get();
        Date time = parseTime(new JSONObject(answer).optString("server_time", null));
        if (time != null) {
            // The offset is taken when the answer arrives, so request latency shifts it slightly.
            mServerTimeOffset = time.getTime() - System.currentTimeMillis();
        }
    }

    private static Date parseTime(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        // Drops the colon of a trailing zone offset, turning "+08:00" into "+0800", the form the Z
        // pattern letter parses.
        String iso = text.replaceAll("([+-]\\d\\d):(\\d\\d)$", "$1$2");
        // Tries the pattern with milliseconds first and returns the first that parses, or null if
        // neither does. A new SimpleDateFormat each time avoids sharing that non-thread-safe
        // class.
        for (String format : new String[]{"yyyy-MM-dd'T'HH:mm:ss.SSSZ", "yyyy-MM-dd'T'HH:mm:ssZ"}) {
            try {
                return new SimpleDateFormat(format, Locale.US).parse(iso);
            } catch (java.text.ParseException ignored) {
                // the next format
            }
        }
        return null;
    }

    /** Makes the logged-in user of a login answer (and keeps it for the next start). */
    public CurrentUser convertLoginResultToCurUser(LoginResult result, IThirdLoginParam thirdLoginParam,
                                                   IThirdPlatformLoginInfo thirdPlatformLoginInfo) {
        // Updated before the token's issue time is taken from getServerTime below.
        Date serverTime = parseTime(result.getServerTime());
        if (serverTime != null) {
            mServerTimeOffset = serverTime.getTime() - System.currentTimeMillis();
        }
        CurrentUser user = new CurrentUser();
        // An answer without a user id keeps the current user's id, or 0 when there is none.
        long uid = result.getUserId() != 0 ? result.getUserId() : getCurrentUserId();
        user.setUserInfo(new User(uid));
        user.setMacToken(new MacToken(result.getAccessToken(), result.getMacKey(), result.getMacAlgorithm(),
                result.getRefreshToken(), parseTime(result.getExpiresAt()), new Date(getServerTime())));
        user.setLoginTime(getServerTime());
        // A login of the same user without third-party data keeps the third-party login data
        // already held.
        if (thirdLoginParam == null && mCurrentUser != null && mCurrentUser.getUser() != null
                && mCurrentUser.getUser().getUid() == uid) {
            thirdLoginParam = mCurrentUser.getThirdLoginParam();
            thirdPlatformLoginInfo = mCurrentUser.getTPLoginInfo();
        }
        user.setTPLoginParam(thirdLoginParam);
        user.setTPLoginInfo(thirdPlatformLoginInfo);
        mCurrentUser = user;
        saveCurrentUser();
        return user;
    }

    private SharedPreferences prefs() {
        Context context = AppContextUtils.getContext();
        // Without an application context, saving and restoring both do nothing.
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private void saveCurrentUser() {
        SharedPreferences prefs = prefs();
        if (prefs == null) {
            return;
        }
        // Stays null when no user is set or serialization fails. SharedPreferences treats a null
        // string as removing the key, so either case clears the stored user.
        String saved = null;
        if (mCurrentUser != null) {
            try {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                ObjectOutputStream out = new ObjectOutputStream(bytes);
                out.writeObject(mCurrentUser);
                out.close();
                saved = Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
            } catch (Exception e) {
                Logger.w(TAG, "saveCurrentUser: " + e.getMessage());
            }
        }
        prefs.edit().putString("current_user", saved).apply();
    }

    /** Restores the user of the last login, if there is one and nobody is logged in now. */
    public void initCurrentUserFromDBIfExisted() {
        SharedPreferences prefs = prefs();
        String saved = prefs == null ? null : prefs.getString("current_user", null);
        // A user already in memory wins over the stored one, and nothing stored means nothing to
        // do.
        if (mCurrentUser != null || saved == null) {
            return;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(saved, Base64.NO_WRAP)));
            mCurrentUser = (CurrentUser) in.readObject();
            in.close();
        } catch (Exception e) {
            // On a failed read the current user stays null.
            Logger.w(TAG, "initCurrentUserFromDBIfExisted: " + e.getMessage());
        }
    }

    /** Ends the login here, whatever the server says. */
    public void logoutForce() {
        // Local state is cleared first, so the logout stands even if the token deletion below
        // fails. The captured user still supplies the token.
        final CurrentUser user = mCurrentUser;
        mCurrentUser = null;
        saveCurrentUser();
        UCUserCacheManager.getInstance().clear();
        if (user != null && user.getMacToken() != null) {
            ExecutorsHelper.instance().getNetworkExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The token is deleted on the network executor; a failure is only logged.
                        ClientResource cr = new ClientResource("${UCBaseUrl}tokens/${access_token}");
                        cr.bindArgument("access_token", user.getMacToken().getAccessToken());
                        cr.delete();
                    } catch (ResourceException e) {
                        Logger.w(TAG, "logoutForce: " + e.getMessage());
                    }
                }
            });
        }
    }

    public void clearCache() {
        UCUserCacheManager.getInstance().clear();
    }

    /** A new session of the given type (UCSessionType). */
    public SessionResult getSession(int type) throws ResourceException {
        // The session's id and key feed the identify-code image and the password encryption of
        // login and email registration.
        ClientResource cr = new ClientResource("${UCBaseUrl}sessions");
        cr.addField("session_type", String.valueOf(type));
        cr.addField("device_id", DeviceInfoUtil.getUcDeviceId());
        return cr.post(SessionResult.class);
    }

    public String getIdentifyCodeUri(String sessionId) {
        ClientResource cr = new ClientResource("${UCBaseUrl}sessions/${session_id}/identify_code");
        cr.bindArgument("session_id", sessionId);
        // Only builds the URI; no request is made here.
        return cr.getURI();
    }

    private static String encryptWithSession(String sessionKey, String password) {
        // The password is salted and MD5-hashed by UCUtil, then encrypted with the session key.
        return SecurityUtil.desEncryptNoException(sessionKey, UCUtil.encryptMD5WithSalt(password));
    }

    /**
     * Logs in (off the main thread) and reports to the callback on the main thread. The password
     * goes encrypted with the session's key.
     */
    public void login(final String userName, final String password, final String orgCode, final String orgName,
                      final String sessionId, final String sessionKey, final String identifyCode,
                      final LoginCallback callback) {
        ExecutorsHelper.instance().getNetworkExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject fields = new JSONObject();
                    fields.put("login_name", userName);
                    fields.put("password", encryptWithSession(sessionKey, password));
                    fields.put("session_id", sessionId);
                    // Optional fields are sent only when non-empty.
                    if (!TextUtils.isEmpty(identifyCode)) {
                        fields.put("identify_code", identifyCode);
                    }
                    if (!TextUtils.isEmpty(orgName)) {
                        fields.put("org_name", orgName);
                    }
                    if (!TextUtils.isEmpty(orgCode)) {
                        fields.put("org_code", orgCode);
                    }
                    // The current login strategy gets the fields as a JSON string.
                    LoginResult result = currentLogin().login(fields.toString(), new LoginOptions());
                    report(callback, convertLoginResultToCurUser(result, null, null), null);
                } catch (ResourceException e) {
                    // Server errors keep their status; a JSON error is reported with status 0.
                    report(callback, null, new AccountException(e.getStatus(), e.getExtraErrorInfo()));
                } catch (JSONException e) {
                    report(callback, null, new AccountException(0, null));
                }
            }
        });
    }

    private void report(final LoginCallback callback, final CurrentUser user, final AccountException error) {
        // Every result goes through the main handler, whichever thread produced it.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    callback.onSuccess(user);
                } else {
                    callback.onFailed(error);
                }
            }
        });
    }

    /** Logs in with what a third-party platform gave (its user's open id and access token). */
    public void loginThirdPlatform(final String orgName, final long orgNodeId, final String openId, final String appId,
                                   final String sourceId, final String thirdAccessToken, final LoginCallback callback) {
        ExecutorsHelper.instance().getNetworkExecutor().execute(new Runnable() {
            @Override
            public void run() {
                ClientResource cr = new ClientResource("${UCBaseUrl}third_tokens");
                Map<String, Object> fields = new HashMap<>();
                fields.put("org_name", orgName);
                // node_id is sent only for a positive id.
                if (orgNodeId > 0) {
                    fields.put("node_id", orgNodeId);
                }
                fields.put("open_id", openId);
                fields.put("third_plat_app_id", appId);
                fields.put("source_plat", sourceId);
                fields.put("third_access_token", thirdAccessToken);
                // The cast selects ClientResource's addField overload that takes a single Object.
                cr.addField((Object) fields);
                try {
                    report(callback, convertLoginResultToCurUser(cr.post(LoginResult.class), null, null), null);
                } catch (ResourceException e) {
                    report(callback, null, new AccountException(e.getStatus(), e.getExtraErrorInfo()));
                }
            }
        });
    }

    /**
     * A login through a third-party platform's own app or page; the platform and the app key are
     * needed. No platform client is part of this app, so the login ends as canceled.
     */
    public void loginThirdPlatform(Activity activity, IThirdLoginParam param, String orgName, long orgNodeId,
                                   final LoginCallback callback) throws ErrorParamException {
        // Bad parameters throw at once, before anything is posted.
        if (param == null || TextUtils.isEmpty(param.getPlatformType()) || TextUtils.isEmpty(param.getAppKey())) {
            throw new ErrorParamException("platform type and app key are required");
        }
        // Even with valid parameters the callback only ever gets onCanceled, on the main thread.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onCanceled();
            }
        });
    }

    /** The answers of third-party platform pages (see loginThirdPlatform); none are awaited. */
    public void doActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public User getUserById(long uid, String realm, boolean forcedUpdate) throws ResourceException {
        // The cache answers unless an update is forced. A fetched user is put back into the cache.
        User user = forcedUpdate ? null : UCUserCacheManager.getInstance().getUserInfoWithUid(uid);
        if (user == null) {
            ClientResource cr = new ClientResource("${UCBaseUrl}users/${user_id}?realm=${realm}");
            cr.bindArgument("user_id", uid);
            // A null realm is sent as an empty value.
            cr.bindArgument("realm", realm == null ? "" : realm);
            user = cr.get(User.class);
            UCUserCacheManager.getInstance().putUserInfo(user);
        }
        return user;
    }

    public String getAvatarWithUid(long uid, String realm, int size) {
        // Built from mCsBaseUrl without a request, so setCsEnv or setCSBaseUrl changes it.
        return mCsBaseUrl + "avatars/" + uid + "?size=" + size;
    }

    /** Registers with the fields given (already in the server's form) and logs the new user in. */
    public void registerUserByMobile(Map<String, Object> data) throws AccountException {
        // The proxy sends the request. Its answer is parsed as a LoginResult and logs the new user
        // in, and a parse failure becomes an AccountException with status 0.
        String answer = mProxy.registerUserByMobile(data);
        try {
            convertLoginResultToCurUser(Json2Std.getObectMapper().readValue(answer, LoginResult.class), null, null);
        } catch (java.io.IOException e) {
            throw new AccountException(0, null);
        }
    }

    public void registerUserByMobile(String mobile, String password, String mobileCode, String orgName,
                                     String userName, String realName, String nickName, long nodeId,
                                     String countryCode) throws AccountException {
        Map<String, Object> data = new HashMap<>();
        data.put("mobile", mobile);
        // Here the proxy encrypts the password, not a session key as in registerUserByEmail.
        data.put("password", mProxy.encrypt(password));
        data.put("mobile_code", mobileCode);
        data.put("org_name", orgName);
        data.put("user_name", userName);
        data.put("real_name", realName);
        data.put("nick_name", nickName);
        data.put("node_id", nodeId);
        data.put("country_code", countryCode);
        registerUserByMobile(data);
    }

    public void registerUserByEmail(String email, String password, String orgName, long nodeId, String sessionId,
                                    String sessionKey) throws ResourceException {
        ClientResource cr = new ClientResource("${UCBaseUrl}users/actions/register_by_email");
        Map<String, Object> fields = new HashMap<>();
        fields.put("email", email);
        fields.put("password", encryptWithSession(sessionKey, password));
        fields.put("org_name", orgName);
        fields.put("node_id", nodeId);
        fields.put("session_id", sessionId);
        cr.addField((Object) fields);
        // Unlike the mobile registration, this does not log the new user in.
        cr.post();
    }

    /** Sends the mail with the link that resets the password. */
    public void resetPasswordByEmail(String email, String orgName, String sessionId, String sessionKey)
            throws ResourceException {
        ClientResource cr = new ClientResource("${UCBaseUrl}users/password/actions/send_reset_email");
        // The email itself is sent encrypted with the session key.
        cr.addField("email", SecurityUtil.desEncryptNoException(sessionKey, email));
        cr.addField("org_name", orgName);
        cr.addField("session_id", sessionId);
        cr.post();
    }

    public boolean resetPassword(String mobile, String password, String smsCode, String orgName) throws AccountException {
        // Goes to whatever proxy setUCManagerProxy last installed.
        return mProxy.resetPassword(mobile, password, smsCode, orgName);
    }

    public boolean sendSMSCodeToUser(String mobile, String orgName, SMSOpType opType, String countryCode)
            throws AccountException {
        return mProxy.sendSMSCodeToUser(mobile, orgName, opType, countryCode);
    }
}
