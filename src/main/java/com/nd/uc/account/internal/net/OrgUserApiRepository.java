/*
 * Wraps the REST endpoints under /users/{user_id} for an organization user: password changes,
 * nickname and profile edits, mobile and email binding, third-party accounts, guardian records,
 * the linked person account and real-name checks. Each method builds a ClientResource from a URL
 * template, binds user_id, adds the body fields and sends the request. Some methods also add an
 * org authentication-type header and a session interceptor. Password fields are salted-MD5 hashed
 * and then DES-encrypted with the session key, and the session id travels with them, so those
 * calls depend on the SessionManager session. Any ResourceException is logged and rethrown as
 * NdUcSdkException.
 */
package com.nd.uc.account.internal.net;

import android.text.TextUtils;

import com.nd.smartcan.core.restful.ClientResource;
import com.nd.smartcan.core.restful.ResourceException;
import com.nd.uc.account.NdUcSdkException;
import com.nd.uc.account.bean.Guardian;
import com.nd.uc.account.internal.SessionManager;
import com.nd.uc.account.internal.bean.entity.GuardianInternal;
import com.nd.uc.account.internal.bean.entity.ThirdAccountInternal;
import com.nd.uc.account.internal.bean.response.account.CheckInitialPasswordResponse;
import com.nd.uc.account.internal.bean.response.auth.LoginResponse;
import com.nd.uc.account.internal.bean.response.person.BindThirdAccountResponse;
import com.nd.uc.account.internal.bean.response.person.PersonAccountInternal;
import com.nd.uc.account.internal.bean.response.person.PersonAccountWithOrgUserResponse;
import com.nd.uc.account.internal.bean.response.person.ThirdAccountsResponse;
import com.nd.uc.account.internal.di.NdUcDagger;
import com.nd.uc.account.internal.util.CollectionsUtil;
import com.nd.uc.account.internal.util.ExceptionUtil;
import com.nd.uc.account.internal.util.Logger;
import com.nd.uc.account.internal.util.ParamUtil;
import com.nd.uc.account.internal.util.SecurityUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrgUserApiRepository {
    
    private static final String TAG = OrgUserApiRepository.class.getSimpleName();
    
    /**
     * Fetched from the NdUcDagger component in the constructor, so that component must be ready
     * before this repository is created. It supplies the session id and key for request bodies and
     * attaches the session interceptor.
     */
    private final SessionManager mSessionManager;
    
    public OrgUserApiRepository() {
        this.mSessionManager = NdUcDagger.instance.getNdUcCmp().getSessionManager();
    }
    
    public LoginResponse updatePassword(long userId,
                                        String oldPassword,
                                        String newPassword) throws NdUcSdkException {
        // Only ${user_id} is bound in this class; ${BaseUrl} is never bound here.
        ClientResource cr = new ClientResource("${BaseUrl}/users/${user_id}/password/actions/modify");
        cr.bindArgument("user_id", userId);
        
        Map<String, Object> params = new HashMap<>();
        // Both passwords are hashed and encrypted with the key of the current session. The
        // session_id added next is read from the same SessionManager, so key and id come from one
        // session.
        params.put("old_password", getDesAndMdsEncrypResult(getSessionKey(), oldPassword));
        params.put("new_password", getDesAndMdsEncrypResult(getSessionKey(), newPassword));
        params.put("session_id", getSessionId());
        cr.addField((Object) params);
        
        // The flag passed to addSessionInterceptor is false here and in updateMobile, but true in
        // the SMS and email flows. What it changes is decided inside SessionManager.
        addOrgAccountTypeToHeader(cr);
        addSessionInterceptor(cr, false);
        
        try {
            return cr.put(LoginResponse.class);
        } catch (ResourceException e) {
            Logger.w(TAG, e.getMessage());
            // Every request method in this class ends with this pattern: the message is logged as
            // a warning and the ResourceException is converted, so callers only ever see
            // NdUcSdkException.
            throw ExceptionUtil.resourceException2NdUcSdkException(e);
        }
    }
    
    /**
     * The params map becomes the PATCH body as given, so its keys must already be server field
     * names. Unlike updateUserInfo, this method does no empty check, adds the org header and
     * attaches no session interceptor.
     */
    public void updateNickName(long userId, Map<String, Object> params) throws NdUcSdkException {
        ClientResource cr = new ClientResource("${BaseUrl}/users/${user_id}");
        cr.bindArgument("user_id", userId);
        cr.addField((Object) params);
        
        addOrgAccountTypeToHeader(cr);
        
        try {
            cr.patch();
        } catch (ResourceException e) {
            Logger.w(TAG, e.getMessage());
            throw ExceptionUtil.resourceException2NdUcSdkException(e);
        }
    }
    
    /**
     * opType is sent unchanged as op_type, and identify_code is put into the map even when it is
     * null.
     */
    public void sendSmsCodeToMobile(long userId, String identifyCode, int opType) throws NdUcSdkException {
        ClientResource cr = new ClientResource("${BaseUrl}/users/${user_id}/mobile/actions/send_sms_code");
        cr.bindArgument("user_id", userId);
        Map<String, Object> param = new HashMap<>();
        param.put("identify_code", identifyCode);
        param.put("op_type", opType);
        param.put("session_id", getSessionId());
        cr.addField((Object) param);
        
        addOrgAccountTypeToHeader(cr);
        // isFinal is true here, as in checkMobile and updateEmail.
        addSessionInterceptor(cr, true);
        
        try {
            cr.post();
        } catch (ResourceException e) {
            Logger.w(TAG, e.getMessage());
            throw ExceptionUtil.resourceException2NdUcSdkException(e);
        }
    }
    
    /**
     * Posts the SMS code and session id to the valid action. The header, field and interceptor
     * setup is ordered differently from sendSmsCodeToMobile, but all of it is done before post.
     */
    public void checkMobile(long userId, String smsCode) throws NdUcSdkException {
        ClientResource cr = new ClientResource("${BaseUrl}/users/${user_id}/mobile/actions/valid");
        cr.bindArgument("user_id", userId);
        
        addOrgAccountTypeToHeader(cr);
        
        Map<String, Object> param = new HashMap<>();
        param.put("sms_code", smsCode);
        param.put("session_id", getSessionId());
        cr.addField((Object) param);
        
        addSessionInterceptor(cr, true);
        
        try {
            cr.post();
        } catch (ResourceException e) {
            Logger.w(TAG, e.getMessage());
            throw ExceptionUtil.resourceException2NdUcSdkException(e);
        }
    }
    
    /**
     * Changes the mobile number in one PUT that carries the SMS code, the country code and a new
     * password. getSessionKey and getSessionId run before the request, so an NdUcSdkException from
     * them propagates without anything being sent.
     */
    public void updateMobile(long userId,
                             String newMobile,
                             String smsCode,
                             String countryCode,
                             String newPassword) throws NdUcSdkException {
        ClientResource cr = new ClientResource("${BaseUrl}/users/${user_id}/mobile");
        cr.bindArgument("user_id", userId);
        
        addOrgAccountTypeToHeader(cr);
        
        Map<String, Object> param = new HashMap<>();
        param.put("new_mobile", newMobile);
        param.put("sms_code", smsCode);
        param.put("country_code", countryCode);
        // The new password gets the same salted-MD5-then-DES treatment as in updatePassword.
        param.put("new_password", getDesAndMdsEncrypResult(getSessionKey(), newPassword));
        param.put("session_id", getSessionId());
        cr.addField((Object) param);
        addSessionInterceptor(cr, false);
        
        try {
            cr.put();
        } catch (ResourceException e) {
            Logger.w(TAG, e.getMessage());
            throw ExceptionUtil.resourceException2NdUcSdkException(e);
        }
    }
    
    /**
     * DELETE on the email resource with only the org header: no body, no session id, no
     * interceptor.
     */
    public void unbindEmail(long userId) throws NdUcSdkException {
        ClientResource cr = new ClientResource("${BaseUrl}/users/${user_id}/email");
        cr.bindArgument("user_id", userId);
        
        addOrgAccountTypeToHeader(cr);
        
        try {
            cr.delete();
        } catch (ResourceException e) {
            Logger.w(TAG, e.getMessage());
            throw ExceptionUtil.resourceException2NdUcSdkException(e);
        }
    }
    
    /**
     * Only the lang entry of params is read; all other keys are ignored.
     */
    public void updateEmail(long userId,
                            int emailVerificationMode,
                            String emailCode,
                            String newEmail,
                            Map<String, Object> params) throws NdUcSdkException {
        ClientResource cr = new ClientResource("${BaseUrl}/users/${user_id}/email");
        cr.bindArgument("user_id", userId);
        
        addOrgAccountTypeToHeader(cr);
        
        Map<String, Object> param = new HashMap<>();
        param.put("email_verification_mode", emailVerificationMode);
        param.put("email_code", emailCode);
        param.put("new_email", newEmail);
        param.put("session_id", getSessionId());
        // lang falls back to "zh_cn" when params lacks it. For example, params {} sends
        // lang=zh_cn, while {lang=en} sends en.
        String lang = ParamUtil.getString(params, "lang", "zh_cn");
        param.put("lang", lang);
        cr.addField((Object) param);
        addSessionInterceptor(cr, true);
        
        try {
            cr.put();
        } catch (ResourceException e) {
            Logger.w(TAG, e.getMessage());
            throw ExceptionUtil.resourceException2NdUcSdkException(e);
        }
    }
    
    /**
     * Posts the third-party credentials exactly as given, with the org header only; no session id
     * or interceptor is attached. The reply is parsed into BindThirdAccountResponse.
     */
    public BindThirdAccountResponse bindThirdAccount(long userId,
                                                     String openId,
                                                     String thirdPlatAppId,
                                                     String thirdPlatType,
                                                     String thirdAccessToken) throws NdUcSdkException {
        ClientResource cr = new ClientResource("${BaseUrl}/users/${user_id}/third_accounts");
        cr.bindArgument("user_id", userId);
        
        addOrgAccountTypeToHeader(cr);
        
        Map<String, Object> param = new HashMap<>();
        param.put("third_plat_app_id", thirdPlatAppId);
        param.put("open_id", openId);
        param.put("third_plat_type", thirdPlatType);
        param.put("third_access_token", thirdAccessToken);
        cr.addField((Object) param);
        
        try {
            return cr.post(BindThirdAccountResponse.class);
        } catch (ResourceException e) {
            Logger.w(TAG, e.getMessage());
            throw ExceptionUtil.resourceException2NdUcSdkException(e);
        }
    }
    
    public List<ThirdAccountInternal> getBoundThirdAccounts(long userId) throws NdUcSdkException {
        ClientResource cr = new ClientResource("${BaseUrl}/users/${user_id}/third_accounts");
        cr.bindArgument("user_id", userId);
        
        addOrgAccountTypeToHeader(cr);
        
        try {
            // The method always returns a new, non-null list. A null response or empty items gives
            // an empty list; otherwise the items are copied, so callers can modify the list
            // without touching the response.
            ThirdAccountsResponse res = cr.get(ThirdAccountsResponse.class);
            List<ThirdAccountInternal> accounts = new ArrayList<>();
            if (res != null && !CollectionsUtil.isEmpty(res.getItems())) {
                accounts.addAll(res.getItems());
            }
            
            return accounts;
        } catch (ResourceException e) {
            Logger.w(TAG, e.getMessage());
            throw ExceptionUtil.resourceException2NdUcSdkException(e);
        }
    }
    
    public boolean isInitialPassword(long userId) throws NdUcSdkException {
        ClientResource cr = new ClientResource("${BaseUrl}/users/${user_id}/initial_password/actions/check");
        cr.bindArgument("user_id", userId);
        
        try {
            CheckInitialPasswordResponse res = cr.get(CheckInitialPasswordResponse.class);
            // A null body becomes an NdUcSdkException with code NDUC/RESPONSE_NULL_ERROR instead
            // of a false result. The catch below handles only ResourceException, so this exception
            // leaves the method unchanged.
            if (res == null) {
                throw new NdUcSdkException("NDUC/RESPONSE_NULL_ERROR");
            }
            
            return res.isInitialPassword();
        } catch (ResourceException e) {
            Logger.w(TAG, e.getMessage());
            throw ExceptionUtil.resourceException2NdUcSdkException(e);
        }
    }
    
    /**
     * Adds the two fields one by one instead of as a map, and sends neither the org header nor a
     * session interceptor. The password is still encrypted with the session key.
     */
    public LoginResponse resetInitialPassword(long userId, String initialPassword) throws NdUcSdkException {
        ClientResource cr = new ClientResource("${BaseUrl}/users/${user_id}/initial_password/actions/modify");
        cr.bindArgument("user_id", userId);
        cr.addField("initial_password", getDesAndMdsEncrypResult(getSessionKey(), initialPassword));
        cr.addField("session_id", getSessionId());
        
        try {
            return cr.put(LoginResponse.class);
        } catch (ResourceException e) {
            Logger.w(TAG, e.getMessage());
            throw ExceptionUtil.resourceException2NdUcSdkException(e);
        }
    }
    
    public void updateUserInfo(long userId, Map<String, Object> params) throws NdUcSdkException {
        // Null or empty params return early with only a log warning, so no request is sent and no
        // exception is thrown.
        if (CollectionsUtil.isEmpty(params)) {
            Logger.w(TAG, "params 是空的！");
            return;
        }
        
        ClientResource cr = new ClientResource("${BaseUrl}/users/${user_id}");
        cr.bindArgument("user_id", userId);
        cr.addField((Object) params);
        
        try {
            cr.patch();
        } catch (ResourceException e) {
            Logger.w(TAG, e.getMessage());
            throw ExceptionUtil.resourceException2NdUcSdkException(e);
        }
    }
    
    public GuardianInternal getGuardian(long userId) throws NdUcSdkException {
        ClientResource cr = new ClientResource("${BaseUrl}/users/${user_id}/guardians");
        cr.bindArgument("user_id", userId);
        
        try {
            return cr.get(GuardianInternal.class);
        } catch (ResourceException e) {
            Logger.w(TAG, e.getMessage());
            throw ExceptionUtil.resourceException2NdUcSdkException(e);
        }
    }
    
    /**
     * Posts with no body; success is signalled only by the absence of an exception.
     */
    public void checkGuardian(long userId) throws NdUcSdkException {
        ClientResource cr = new ClientResource("${BaseUrl}/users/${user_id}/guardians/action/check");
        cr.bindArgument("user_id", userId);
        
        try {
            cr.post();
        } catch (ResourceException e) {
            Logger.w(TAG, e.getMessage());
            throw ExceptionUtil.resourceException2NdUcSdkException(e);
        }
    }
    
    /**
     * Sends the same five fields as bindGuardian, but as a PATCH on the guardians resource rather
     * than a POST to the bind action.
     */
    public void updateGuardian(long userId, int isAdult, int ageGroup, String guardianMobile, String guardianEmail, String
            verifyCode) throws NdUcSdkException {
        ClientResource cr = new ClientResource("${BaseUrl}/users/${user_id}/guardians");
        cr.bindArgument("user_id", userId);
        
        Map<String, Object> field = new HashMap<>();
        field.put("is_adult", isAdult);
        field.put("age_group", ageGroup);
        field.put("guardian_mobile", guardianMobile);
        field.put("guardian_email", guardianEmail);
        field.put("verify_code", verifyCode);
        cr.addField((Object) field);
        
        try {
            cr.patch();
        } catch (ResourceException e) {
            Logger.w(TAG, e.getMessage());
            throw ExceptionUtil.resourceException2NdUcSdkException(e);
        }
    }
    
    public void bindGuardian(long userId, int isAdult, int ageGroup, String guardianMobile, String guardianEmail, String
            verifyCode) throws NdUcSdkException {
        ClientResource cr = new ClientResource("${BaseUrl}/users/${user_id}/guardians/action/bind");
        cr.bindArgument("user_id", userId);
        
        Map<String, Object> field = new HashMap<>();
        field.put("is_adult", isAdult);
        field.put("age_group", ageGroup);
        field.put("guardian_mobile", guardianMobile);
        field.put("guardian_email", guardianEmail);
        field.put("verify_code", verifyCode);
        cr.addField((Object) field);
        
        try {
            cr.post();
        } catch (ResourceException e) {
            Logger.w(TAG, e.getMessage());
            throw ExceptionUtil.resourceException2NdUcSdkException(e);
        }
    }
    
    
    /**
     * userId fills the path and accountId travels in the body as account_id.
     */
    public void copyGuardian(long userId, long accountId) throws NdUcSdkException {
        ClientResource cr = new ClientResource("${BaseUrl}/users/${user_id}/guardians/action/copy");
        cr.bindArgument("user_id", userId);
        
        Map<String, Object> field = new HashMap<>();
        field.put("account_id", accountId);
        cr.addField((Object) field);
        
        try {
            cr.post();
        } catch (ResourceException e) {
            Logger.w(TAG, e.getMessage());
            throw ExceptionUtil.resourceException2NdUcSdkException(e);
        }
    }
    
    /**
     * The body holds only is_adult; no guardian contact data is sent.
     */
    public void unbindGuardian(long userId, int isAdult) throws NdUcSdkException {
        ClientResource cr = new ClientResource("${BaseUrl}/users/${user_id}/guardians/action/unbind");
        cr.bindArgument("user_id", userId);
        
        Map<String, Object> field = new HashMap<>();
        field.put("is_adult", isAdult);
        cr.addField((Object) field);
        
        try {
            cr.post();
        } catch (ResourceException e) {
            Logger.w(TAG, e.getMessage());
            throw ExceptionUtil.resourceException2NdUcSdkException(e);
        }
    }
    
    /**
     * Reads the guardian of the linked person account and parses it into GuardianInternal, which
     * is returned through the public Guardian type.
     */
    public Guardian getOrgUserGuardian(long userId) throws NdUcSdkException {
        ClientResource cr = new ClientResource("${BaseUrl}/users/${user_id}/person_account/guardians");
        cr.bindArgument("user_id", userId);
        
        try {
            return cr.get(GuardianInternal.class);
        } catch (ResourceException e) {
            Logger.w(TAG, e.getMessage());
            throw ExceptionUtil.resourceException2NdUcSdkException(e);
        }
    }
    
    public PersonAccountInternal getPersonAccountWithOrgUser(long userId) throws NdUcSdkException {
        ClientResource cr = new ClientResource("${BaseUrl}/users/${user_id}/person_account");
        cr.bindArgument("user_id", userId);
        
        try {
            PersonAccountWithOrgUserResponse res = cr.get(PersonAccountWithOrgUserResponse.class);
            // A null body yields null here, whereas isInitialPassword throws in that case, so
            // callers must handle null. Otherwise only the person-account part of the response is
            // returned.
            if (res == null) {
                return null;
            }
            
            return res.getPersonAccountSimpleInfo();
        } catch (ResourceException e) {
            Logger.w(TAG, e.getMessage());
            throw ExceptionUtil.resourceException2NdUcSdkException(e);
        }
    }
    
    public void authRealNameByMobile(long userId, String mobile, String countryCode, String smsCode) throws NdUcSdkException {
        ClientResource cr = new ClientResource("${BaseUrl}/users/${user_id}/actions/real_name_anthen_by_mobile");
        cr.bindArgument("user_id", userId);
        
        Map<String, Object> param = new HashMap<>();
        // mobile and country_code are sent only when non-empty, while sms_code is always put. For
        // example, mobile "" and countryCode null give a body holding only sms_code.
        if (!TextUtils.isEmpty(mobile)) {
            param.put("mobile", mobile);
        }
        
        if (!TextUtils.isEmpty(countryCode)) {
            param.put("country_code", countryCode);
        }
        param.put("sms_code", smsCode);
        cr.addField((Object) param);
        
        try {
            cr.post();
        } catch (ResourceException e) {
            Logger.w(TAG, e.getMessage());
            throw ExceptionUtil.resourceException2NdUcSdkException(e);
        }
    }
    
    private String getDesEncrypResult(String key, String result) {
        return SecurityUtil.desEncryptNoException(key, String.valueOf(result));
    }
    
    private void addOrgAccountTypeToHeader(ClientResource resource) {
        // Requests built through this helper carry UCMafAuthenticationTypeKey set to org. Methods
        // that skip it, such as isInitialPassword and all guardian calls, send no such header.
        resource.addHeader("UCMafAuthenticationTypeKey", "org");
    }
    
    private String getDesAndMdsEncrypResult(String key, String result) {
        // The plain text is first salted-MD5 hashed, and then that hash is DES-encrypted with key.
        // The NoException variant is used, so encryption failures are dealt with inside
        // SecurityUtil rather than thrown here.
        return SecurityUtil.desEncryptNoException(key, SecurityUtil.md5EncryptWithSalt(result));
    }
    
    private String getSessionId() throws NdUcSdkException {
        // The session is looked up on every call rather than cached, so a session replaced between
        // calls is picked up.
        return mSessionManager.getSession().getSessionId();
    }
    
    private String getSessionKey() throws NdUcSdkException {
        return mSessionManager.getSession().getSessionKey();
    }
    
    /**
     * isFinal is passed straight to SessionManager, which attaches its interceptor to cr.
     */
    private void addSessionInterceptor(ClientResource cr, boolean isFinal) {
        mSessionManager.addSessionInterceptorToClientResource(cr, isFinal);
    }
}
