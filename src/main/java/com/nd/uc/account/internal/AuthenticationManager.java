/*
 * Logs users in through the server's token endpoints, keeps the tokens it gets back and logs users
 * out. Each login method builds a map of request fields and posts it through the authentication
 * API repository. It then hands the returned LoginResponse to onLogin, which stores it as the
 * organization user or the person user, writes it as JSON to the SDK's private preferences and
 * tells the configured token listener. Methods that read the users first call restore, which loads
 * the stored tokens once a context exists, so a restarted app sees the earlier login. Server time
 * is kept as an offset from the device clock, and the guest token stays in memory only.
 */
package com.nd.uc.account.internal;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.nd.uc.account.NdUc;
import com.nd.uc.account.NdUcSdkException;
import com.nd.uc.account.bean.ApplicationItem;
import com.nd.uc.account.interfaces.IAuthenticationManager;
import com.nd.uc.account.interfaces.ICurrentUser;
import com.nd.uc.account.interfaces.ITokenAdapter;
import com.nd.uc.account.internal.bean.response.auth.LoginResponse;
import com.nd.uc.account.internal.bean.response.auth.Session;
import com.nd.uc.account.internal.di.NdUcDagger;
import com.nd.uc.account.internal.net.AuthenticationApiRepository;
import com.nd.uc.account.internal.util.Logger;
import com.nd.uc.account.internal.util.ParamUtil;
import com.nd.uc.account.internal.util.SecurityUtil;
import com.nd.uc.account.listener.OnInvalidTokenListener;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Logs users in and out. The tokens of the person account and of the organization user are kept
 * (in memory and in the SDK's preferences, so a started app is still logged in) until logout.
 */
public class AuthenticationManager implements IAuthenticationManager {
    private static final String TAG = AuthenticationManager.class.getSimpleName();
    /**
     * Preferences file name; inside it the keys are the account-type constants and the values are
     * LoginResponse JSON, so renaming it drops every stored login.
     */
    private static final String PREFS = "nduc_tokens";

    /**
     * One Jackson mapper serves both readToken and writeToken, so LoginResponse must round-trip
     * through it unchanged.
     */
    private final ObjectMapper mMapper = new ObjectMapper();
    /**
     * Person and org users can be set at the same time; getCurrentUser prefers the org user.
     */
    private PersonUser mPersonUser;
    private OrgUser mOrgUser;
    /**
     * Set only by guestLogin; it is never written to preferences and logout does not clear it.
     */
    private CurrentUser mGuestUser;
    private OnInvalidTokenListener mInvalidTokenListener;
    /**
     * Server clock minus device clock, in milliseconds: a server time of 1,000,500 read when the
     * device says 1,000,000 gives 500, and getServiceTime adds it back.
     */
    private long mServerTimeOffset;

    /**
     * Becomes true only on a restore that found preferences, so calls made before a context exists
     * retry later.
     */
    private boolean mRestored;

    /** Takes up the tokens kept by an earlier start, once the SDK knows its context. */
    private synchronized void restore() {
        // With no context there are no preferences, so this returns without marking the restore
        // done and a later call tries again.
        if (mRestored || prefs() == null) {
            return;
        }
        mRestored = true;
        LoginResponse person = readToken(ICurrentUser.ACCOUNT_TYPE_PERSON);
        LoginResponse org = readToken(ICurrentUser.ACCOUNT_TYPE_ORG);
        // A user already set in memory wins over the stored token of the same type.
        if (mPersonUser == null && person != null) {
            mPersonUser = new PersonUser(person);
        }
        if (mOrgUser == null && org != null) {
            mOrgUser = new OrgUser(org);
        }
    }

    /**
     * Looked up from the Dagger component on every call rather than cached in a field.
     */
    private AuthenticationApiRepository api() {
        return NdUcDagger.instance.getApiRepositoryCmp().getAuthenticationApiRepository();
    }

    private Session session() throws NdUcSdkException {
        return NdUcDagger.instance.getNdUcCmp().getSessionManager().getSession();
    }

    private SharedPreferences prefs() {
        Context context = NdUc.getConfigurationParams().getContext();
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private LoginResponse readToken(String type) {
        SharedPreferences prefs = prefs();
        // A missing key or missing preferences gives null, and unreadable JSON is logged and also
        // gives null, so a broken stored token counts as logged out.
        String json = prefs == null ? null : prefs.getString(type, null);
        try {
            return json == null ? null : mMapper.readValue(json, LoginResponse.class);
        } catch (IOException e) {
            Logger.w(TAG, e.getMessage());
            return null;
        }
    }

    private void writeToken(String type, LoginResponse token) {
        SharedPreferences prefs = prefs();
        if (prefs == null) {
            return;
        }
        try {
            // Per SharedPreferences, putString with a null value removes the key, which is how
            // logout erases a stored token; apply writes asynchronously.
            prefs.edit().putString(type, token == null ? null : mMapper.writeValueAsString(token)).apply();
        } catch (IOException e) {
            Logger.w(TAG, e.getMessage());
        }
    }

    /** Keeps a token the server gave: an org token makes the org user, any other the person user. */
    synchronized void onLogin(LoginResponse token) {
        // Restoring first loads any older stored tokens now, so the new token then replaces the
        // one of its own type and a later restore cannot overwrite it.
        restore();
        // A server time of zero or less means none was sent, and the previous offset is kept.
        if (token.getServerTime() > 0) {
            mServerTimeOffset = token.getServerTime() - System.currentTimeMillis();
        }
        // Any account type other than the org constant, including null, is stored as the person
        // user.
        if (ICurrentUser.ACCOUNT_TYPE_ORG.equals(token.getAccountType())) {
            mOrgUser = new OrgUser(token);
            writeToken(ICurrentUser.ACCOUNT_TYPE_ORG, token);
        } else {
            mPersonUser = new PersonUser(token);
            writeToken(ICurrentUser.ACCOUNT_TYPE_PERSON, token);
        }
        ITokenAdapter.OnTokenInfoChangedListener listener = NdUc.getConfigurationParams().tokenChangedListener;
        if (listener != null) {
            // The listener gets a fresh MacToken view of the new token, not of the previous user.
            listener.onTokenInfoChanged(new CurrentUser(token).getMacToken());
        }
    }

    /** A call that renews the token of a user (password change) answers with the new token. */
    void onTokenRenewed(CurrentUser user, LoginResponse token) {
        // A call that returns no token leaves the current token unchanged.
        if (token == null) {
            return;
        }
        // A renewed token may come back without an account type; copying the user's type makes
        // onLogin put it in the same slot, where an org user's token would otherwise land in the
        // person slot.
        if (TextUtils.isEmpty(token.getAccountType())) {
            token.setAccountType(user.getAccountType());
        }
        onLogin(token);
    }

    private String password(String password) throws NdUcSdkException {
        // The password is hashed with salted MD5 and then DES-encrypted with the current session's
        // key, so every caller also sends the matching session_id.
        return SecurityUtil.desEncryptNoException(session().getSessionKey(), SecurityUtil.md5EncryptWithSalt(password));
    }

    private Map<String, Object> fields(Map<String, Object> others) {
        // The caller's extras are copied into a new map, so the caller's map is never changed;
        // fields put afterwards overwrite extras with the same key.
        Map<String, Object> fields = new HashMap<>();
        if (others != null) {
            fields.putAll(others);
        }
        return fields;
    }

    @Override
    public void updateServerTime(String serverTime) throws NdUcSdkException {
        // A non-numeric string makes Long.parseLong throw NumberFormatException; for "1000500"
        // read at device time 1000000 the offset becomes 500.
        mServerTimeOffset = Long.parseLong(serverTime) - System.currentTimeMillis();
    }

    @Override
    public void registerByEmail(String email, String identifyingCode, String password, Map<String, Object> ext)
            throws NdUcSdkException {
        Map<String, Object> fields = fields(ext);
        fields.put("email", email);
        fields.put("email_code", identifyingCode);
        fields.put("password", password(password));
        fields.put("session_id", session().getSessionId());
        onLogin(api().postForToken("/person_accounts", fields));
    }

    @Override
    public void registerByMobile(String mobile, String identifyingCode, String password, Map<String, Object> ext)
            throws NdUcSdkException {
        Map<String, Object> fields = fields(ext);
        fields.put("mobile", mobile);
        fields.put("sms_code", identifyingCode);
        fields.put("password", password(password));
        // Any country_code already in ext was copied by fields(); this only fills in "+86" when it
        // is absent.
        fields.put("country_code", ParamUtil.getString(ext, "country_code", "+86"));
        fields.put("session_id", session().getSessionId());
        onLogin(api().postForToken("/person_accounts", fields));
    }

    @Override
    public void validToken(String validToken, String appId, String timestamp, String nonce, String signature,
                           String macKey) throws NdUcSdkException {
        Map<String, Object> fields = new HashMap<>();
        fields.put("valid_token", validToken);
        fields.put("app_id", appId);
        fields.put("timestamp", timestamp);
        fields.put("nonce", nonce);
        fields.put("signature", signature);
        // Only asks the server to check the token; nothing is stored.
        api().post("/tokens/actions/valid", fields);
    }

    @Override
    public void tokenLoginWithValidToken(String validToken, String authToken, String appId, String timestamp,
                                         String nonce, String signature) throws NdUcSdkException {
        Map<String, Object> fields = new HashMap<>();
        fields.put("valid_token", validToken);
        fields.put("auth_token", authToken);
        fields.put("app_id", appId);
        fields.put("timestamp", timestamp);
        fields.put("nonce", nonce);
        fields.put("signature", signature);
        onLogin(api().postForToken("/tokens/actions/valid_token_login", fields));
    }

    @Override
    public void joinOrg(long orgId, long taskId, Map<String, Object> others) throws NdUcSdkException {
        Map<String, Object> fields = fields(others);
        fields.put("org_id", orgId);
        fields.put("task_id", taskId);
        api().post("/person_accounts/actions/join_org", fields);
    }

    @Override
    public ApplicationItem modifyApplyingInfo(long orgId, long taskId, Map<String, Object> others) throws NdUcSdkException {
        throw new NdUcSdkException("NDUC/NOT_SUPPORTED", "modifyApplyingInfo is not offered by this account client");
    }

    @Override
    public void guestLogin() throws NdUcSdkException {
        // The guest token skips onLogin: it is not persisted, no listener is told, and
        // getCurrentUser never returns it.
        LoginResponse token = api().postForToken("/guest_tokens", fields(null));
        mGuestUser = new CurrentUser(token);
    }

    @Override
    public void smsLogin(String mobile, String code, Map<String, Object> others) throws NdUcSdkException {
        Map<String, Object> fields = fields(others);
        fields.put("mobile", mobile);
        fields.put("sms_code", code);
        fields.put("country_code", ParamUtil.getString(others, "country_code", "+86"));
        fields.put("session_id", session().getSessionId());
        onLogin(api().postForToken("/tokens/actions/sms_login", fields));
    }

    @Override
    public void smsLoginFast(String mobile, String code, Map<String, Object> others) throws NdUcSdkException {
        // Sends exactly the same request as smsLogin.
        smsLogin(mobile, code, others);
    }

    @Override
    public void emailCodeLogin(String email, String code, Map<String, Object> others) throws NdUcSdkException {
        Map<String, Object> fields = fields(others);
        fields.put("email", email);
        fields.put("email_code", code);
        fields.put("session_id", session().getSessionId());
        onLogin(api().postForToken("/tokens/actions/email_login", fields));
    }

    @Override
    public void thirdLogin(String type, String openId, String token, String nickname, Map<String, Object> others)
            throws NdUcSdkException {
        Map<String, Object> fields = fields(others);
        fields.put("third_plat_type", type);
        fields.put("open_id", openId);
        fields.put("third_access_token", token);
        fields.put("nick_name", nickname);
        onLogin(api().postForToken("/third_tokens", fields));
    }

    @Override
    public void thirdLogin(String type, String openId, String accessToken, Map<String, Object> others)
            throws NdUcSdkException {
        // The nickname is stored as a null value under nick_name.
        thirdLogin(type, openId, accessToken, null, others);
    }

    /** Every caller passes the verification code of the login page as the third argument. */
    @Override
    public void login(String loginName, String password, String type, Map<String, Object> others)
            throws NdUcSdkException {
        Map<String, Object> fields = fields(others);
        fields.put("login_name", loginName);
        fields.put("password", password(password));
        fields.put("session_id", session().getSessionId());
        // The third argument is sent as identify_code, and only when it is non-empty.
        if (!TextUtils.isEmpty(type)) {
            fields.put("identify_code", type);
        }
        onLogin(api().postForToken("/tokens", fields));
    }

    @Override
    public void loginWithUcKey(String ucKey) throws NdUcSdkException {
        Map<String, Object> fields = new HashMap<>();
        fields.put("uc_key", ucKey);
        onLogin(api().postForToken("/tokens/actions/uc_key_login", fields));
    }

    /** The key that hands the login on (to a web page): the logged-in user's access token. */
    @Override
    public String generateUCKey() {
        // Null when nobody is logged in; otherwise the org user's access token, or the person
        // user's.
        ICurrentUser user = getCurrentUser();
        return user == null ? null : user.getMacToken().getAccessToken();
    }

    @Override
    public void tokenLogin(String token) throws NdUcSdkException {
        Map<String, Object> fields = new HashMap<>();
        fields.put("token", token);
        onLogin(api().postForToken("/tokens/actions/token_login", fields));
    }

    @Override
    public void refreshToken(String macKey) throws NdUcSdkException {
        // The cast holds because the stored users are all CurrentUser objects; the refresh renews
        // the org user when there is one.
        CurrentUser user = (CurrentUser) getCurrentUser();
        if (user != null) {
            onTokenRenewed(user, api().refreshToken(user.getLoginResponse().getRefreshToken()));
        }
    }

    @Override
    public synchronized void logout() throws NdUcSdkException {
        restore();
        try {
            // Org token first, then person token; empty slots are skipped.
            for (CurrentUser user : new CurrentUser[]{mOrgUser, mPersonUser}) {
                if (user != null) {
                    api().deleteToken(user.getLoginResponse().getAccessToken());
                }
            }
        } finally {
            mOrgUser = null;
            mPersonUser = null;
            writeToken(ICurrentUser.ACCOUNT_TYPE_ORG, null);
            writeToken(ICurrentUser.ACCOUNT_TYPE_PERSON, null);
        }
    }

    @Override
    public void logout(List<String> tokens, Map<String, Object> params) throws NdUcSdkException {
        // Only revokes the listed tokens on the server; the users held in memory and in
        // preferences stay as they are.
        for (String token : tokens) {
            api().deleteToken(token);
        }
    }

    @Override
    public void modifyPswOnTime(String mobile, String smsCodeId, String oldPassword, String password,
                                String confirmPassword, Map<String, Object> others) throws NdUcSdkException {
        Map<String, Object> fields = fields(others);
        fields.put("mobile", mobile);
        fields.put("sms_code", smsCodeId);
        fields.put("old_password", password(oldPassword));
        fields.put("new_password", password(password));
        fields.put("session_id", session().getSessionId());
        // The user is read before the request; with nobody logged in, the token the server returns
        // is dropped.
        CurrentUser user = (CurrentUser) getCurrentUser();
        LoginResponse token = api().postForToken("/person_accounts/password/actions/modify_on_time", fields);
        if (user != null) {
            onTokenRenewed(user, token);
        }
    }

    /** The organization user when logged in to one, else the person account's user. */
    @Override
    public ICurrentUser getCurrentUser() {
        restore();
        // The org user shadows the person user while both are logged in.
        return mOrgUser != null ? mOrgUser : mPersonUser;
    }

    @Override
    public ITokenAdapter getTokenAdapter() {
        return new ITokenAdapter() {
        };
    }

    @Override
    public long getServiceTime() {
        // Until a server time has been seen the offset is zero and this is the device clock.
        return System.currentTimeMillis() + mServerTimeOffset;
    }

    @Override
    public void registerInvalidTokenListener(OnInvalidTokenListener invalidTokenListener) {
        mInvalidTokenListener = invalidTokenListener;
    }

    @Override
    public void unregisterInvalidTokenListener() {
        mInvalidTokenListener = null;
    }

    @Override
    public ICurrentUser getGuestUser() {
        // Not restored from preferences, so this is null after an app restart until guestLogin
        // runs again.
        return mGuestUser;
    }

    @Override
    public ICurrentUser getOrgUser() {
        restore();
        return mOrgUser;
    }

    @Override
    public ICurrentUser getPersonUser() {
        restore();
        return mPersonUser;
    }

    @Override
    public void boundByOrgAccount(String org, String account, String password, String post) throws NdUcSdkException {
        Map<String, Object> fields = new HashMap<>();
        fields.put("org_code", org);
        fields.put("org_user_code", account);
        fields.put("password", password(password));
        fields.put("session_id", session().getSessionId());
        api().post("/person_accounts/actions/bind_org_account", fields);
    }

    /** Exchanges the current token for one of another account type (person to organization and back). */
    @Override
    public void exchangeToken(int exchangeType, long orgId, String modifyPwd, long createOrgId, String mobile)
            throws NdUcSdkException {
        restore();
        // Person-to-org starts from the person token; every other exchange type starts from the
        // org token.
        CurrentUser from = exchangeType == EXCHANGE_TYPE_PERSON_TO_ORG ? mPersonUser : mOrgUser;
        if (from == null) {
            // Thrown before any request is sent.
            throw new NdUcSdkException("NDUC/NOT_LOGIN", "no token to exchange");
        }
        Map<String, Object> fields = new HashMap<>();
        fields.put("access_token", from.getLoginResponse().getAccessToken());
        fields.put("exchange_type", exchangeType);
        fields.put("org_id", orgId);
        fields.put("create_org_id", createOrgId);
        // The password and mobile fields are sent only when they are non-empty.
        if (!TextUtils.isEmpty(modifyPwd)) {
            fields.put("password", password(modifyPwd));
        }
        if (!TextUtils.isEmpty(mobile)) {
            fields.put("mobile", mobile);
        }
        LoginResponse token = api().postForToken("/tokens/actions/exchange", fields);
        // When the server omits the type, ORG_TO_PERSON yields person and any other value yields
        // org. For example, a person-to-org exchange with an empty type stores the token as the
        // org user and keeps the person user, so getCurrentUser now returns the org user.
        if (TextUtils.isEmpty(token.getAccountType())) {
            token.setAccountType(exchangeType == EXCHANGE_TYPE_ORG_TO_PERSON ? ICurrentUser.ACCOUNT_TYPE_PERSON : ICurrentUser.ACCOUNT_TYPE_ORG);
        }
        onLogin(token);
    }
}
