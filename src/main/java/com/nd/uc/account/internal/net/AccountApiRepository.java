/*
 * Wraps the account-center REST endpoints for password reset, public account lookup, suspension
 * time, organisation binding checks and account relations. Most methods build a ClientResource
 * from a ${BaseUrl} path, add request fields, issue a PUT, POST or GET, and on failure log a
 * warning and rethrow the error as NdUcSdkException through ExceptionUtil. The password and
 * credential calls read the current Session at call time and use its key to DES-encrypt sensitive
 * fields, sending its id alongside. The relation list is the exception: it delegates to a DAO
 * instead of calling a resource directly.
 */
package com.nd.uc.account.internal.net;

import android.text.TextUtils;

import com.nd.smartcan.commons.util.language.JsonUtils;
import com.nd.smartcan.core.restful.ClientResource;
import com.nd.smartcan.core.restful.ResourceException;
import com.nd.smartcan.frame.exception.DaoException;
import com.nd.uc.account.NdUcSdkException;
import com.nd.uc.account.bean.User;
import com.nd.uc.account.internal.SessionManager;
import com.nd.uc.account.internal.bean.entity.AccountPublicInfos;
import com.nd.uc.account.internal.bean.entity.AccountRelationInternal;
import com.nd.uc.account.internal.bean.entity.UserInternal;
import com.nd.uc.account.internal.bean.response.account.AccountSuspendedTimeResponse;
import com.nd.uc.account.internal.bean.response.account.CheckOrgUserCodeMatchMobileResponse;
import com.nd.uc.account.internal.bean.response.auth.Session;
import com.nd.uc.account.internal.bean.response.org.ResponseAccountRelationList;
import com.nd.uc.account.internal.di.NdUcDagger;
import com.nd.uc.account.internal.net.request.person.GetAccountRelationListDao;
import com.nd.uc.account.internal.util.ExceptionUtil;
import com.nd.uc.account.internal.util.Logger;
import com.nd.uc.account.internal.util.ParamUtil;
import com.nd.uc.account.internal.util.SecurityUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AccountApiRepository {

    private final static String TAG = AccountApiRepository.class.getSimpleName();

    /**
     * Resolved once from the injection component in the constructor; the session-based methods
     * call getSession() on it for every request, and the returned session is dereferenced without
     * a null check, so a session must already exist when they run.
     */
    private final SessionManager mSessionManager;


    public AccountApiRepository() {
        mSessionManager = NdUcDagger.instance.getNdUcCmp().getSessionManager();
    }

    /**
     * SCDC通过手机验证码重置密码
     *
     * @param mobile   手机号
     * @param smsCode  手机验证码
     * @param password 新密码
     * @param options  country_code 国家号码
     * @throws NdUcSdkException
     */
    public void resetPasswordByMobile(String mobile, String smsCode, String password, Map<String, Object> options)
            throws NdUcSdkException {
        ClientResource clientResource = new ClientResource("${BaseUrl}/person_accounts/password/actions/reset_by_sms_code");

        // Both the session id and the session key come from this one Session object, so the key
        // that encrypts the password belongs to the session id sent with it.
        Session session = mSessionManager.getSession();
        clientResource.addField("mobile", mobile);
        clientResource.addField("sms_code", smsCode);
        // The password is hashed with a salted MD5 first and the hash is then DES-encrypted with
        // the session key, so the plain password is not placed in the request.
        clientResource.addField("new_password", SecurityUtil.desEncryptNoException(
                session.getSessionKey(), SecurityUtil.md5EncryptWithSalt(password)));
        clientResource.addField("session_id", session.getSessionId());
        // Without a country_code entry in options the value defaults to "+86"; options
        // {country_code: "+44"} sends "+44".
        String countryCode = ParamUtil.getString(options, "country_code", "+86");
        clientResource.addField("country_code", countryCode);

        try {
            // PUT returns nothing here; success is simply the absence of a ResourceException, and
            // any such exception is logged and converted before leaving the method.
            clientResource.put();
        } catch (ResourceException e) {
            Logger.w(TAG, e.getMessage());
            throw ExceptionUtil.resourceException2NdUcSdkException(e);
        }
    }

    /**
     * SCDC发送邮箱地址重置密码邮件
     *
     * @param email          邮箱地址
     * @param cipherStrength 验证码长度
     * @param options        lang 语言
     * @throws NdUcSdkException
     */
    public void sendResetEmail(String email, int cipherStrength, Map<String, Object> options) throws NdUcSdkException {
        ClientResource clientResource = new ClientResource("${BaseUrl}/person_accounts/password/actions/send_reset_email");

        Session session = mSessionManager.getSession();
        // Unlike resetPasswordByEmail, which sends the address as given, this request carries the
        // email DES-encrypted with the session key.
        clientResource.addField("email", SecurityUtil.desEncryptNoException(session.getSessionKey(), email));
        // The length is sent as text, for example 6 becomes "6".
        clientResource.addField("cipher_strength", String.valueOf(cipherStrength));
        // The language falls back to "zh_cn" when options has no lang entry.
        String lang = ParamUtil.getString(options, "lang", "zh_cn");
        clientResource.addField("lang", lang);
        clientResource.addField("session_id", session.getSessionId());

        try {
            clientResource.put();
        } catch (ResourceException e) {
            Logger.w(TAG, e.getMessage());
            throw ExceptionUtil.resourceException2NdUcSdkException(e);
        }
    }

    /**
     * SCDC通过邮箱验证码重置密码
     *
     * @param email      邮箱
     * @param emailCode  邮箱验证码
     * @param password   新密码
     * @throws NdUcSdkException
     */
    public void resetPasswordByEmail(String email, String emailCode, String password)
            throws NdUcSdkException {
        ClientResource clientResource = new ClientResource("${BaseUrl}/person_accounts/password/actions/reset_by_email");

        Session session = mSessionManager.getSession();
        // The verification mode is fixed at "0" here, while resetOrgAccountPasswordByEmail reads
        // it from options.
        clientResource.addField("email_verification_mode","0");
        clientResource.addField("email", email);
        clientResource.addField("email_code", emailCode);
        clientResource.addField("session_id", session.getSessionId());
        clientResource.addField("new_password", SecurityUtil.desEncryptNoException(
                session.getSessionKey(), SecurityUtil.md5EncryptWithSalt(password)));
        try {
            clientResource.put();
        } catch (ResourceException e) {
            Logger.w(TAG, e.getMessage());
            throw ExceptionUtil.resourceException2NdUcSdkException(e);
        }
    }
    /**
     * 批量获取账户的public info
     *
     * @param loginCredentials 手机、邮箱、用户登录名
     * @return
     * @throws NdUcSdkException
     */
    public List<AccountPublicInfos.AccountPublicInfoInternal> getAccountPublicInfosByLoginCredentials(
            List<String> loginCredentials) throws NdUcSdkException {
        ClientResource clientResource = new ClientResource("${BaseUrl}/account_public_infos/actions/batch");
        try {
            JsonUtils.list2jsonStr(loginCredentials);
            // The credential list becomes the array inside the body, so ["user1","user2"] produces
            // {"login_credentials":["user1","user2"]}.
            JSONArray jsonArray = new JSONArray(loginCredentials);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("login_credentials", jsonArray);

            // The serialized JSON object is passed as one string argument rather than as key/value
            // fields.
            clientResource.addField(jsonObject.toString());
            AccountPublicInfos accountPublicInfos = clientResource.post(AccountPublicInfos.class);

            // A null response yields null rather than an empty list, so callers must check for
            // null.
            if (accountPublicInfos == null) {
                return null;

            } else {
                return accountPublicInfos.getItems();
            }
        } catch (Exception e) {
            Logger.w(TAG, e.getMessage());
            throw ExceptionUtil.resourceException2NdUcSdkException(e);
        }
    }

    /**
     * SCDC获取帐户公开信息
     *
     * @param loginCredential
     * @return
     * @throws NdUcSdkException
     */
    public AccountPublicInfos.AccountPublicInfoInternal getAccountPublicInfoByLoginCredential(String loginCredential,
                                                                                              Map<String, Object> options) throws NdUcSdkException {
        ClientResource clientResource = new ClientResource("${BaseUrl}/account_public_infos/actions/query");
        try {
            Map<String, Object> keyMap = new HashMap<String, Object>();
            // This method looks the session manager up through the injection component instead of
            // using mSessionManager, and reuses this one session for both encrypting the request
            // and decrypting the reply.
            Session session = NdUcDagger.instance.getNdUcCmp().getSessionManager().getSession();
            keyMap.put("session_id", session.getSessionId());
            // The single credential is DES-encrypted with the session key; the reply fields
            // decoded below are decrypted with the same key.
            keyMap.put("login_credentials", SecurityUtil.desEncryptNoException(session.getSessionKey(), loginCredential));
            // A session interceptor is attached with the flag false before posting; the other
            // methods here do not attach one.
            NdUcDagger.instance.getNdUcCmp().getSessionManager().addSessionInterceptorToClientResource(clientResource, false);
            // The map is cast to Object so it is passed as a whole body object rather than as a
            // single string field.
            clientResource.addField((Object) keyMap);
            AccountPublicInfos.AccountPublicInfoInternal accountPublicInfoInternal = clientResource.post(AccountPublicInfos.AccountPublicInfoInternal.class);
            String accountIdStr = accountPublicInfoInternal.getAccountIdStr();
            // The ids arrive as encrypted strings; a null or empty value leaves the numeric id
            // unset, otherwise the decrypted text must parse as a long or a NumberFormatException
            // is thrown.
            if(!TextUtils.isEmpty(accountIdStr)) {
                accountPublicInfoInternal.setAccountId(Long.parseLong(SecurityUtil.desDecrypt(session.getSessionKey(), accountIdStr)));
            }
            String userIdStr = accountPublicInfoInternal.getUserIdStr();
            if(!TextUtils.isEmpty(userIdStr)) {
                accountPublicInfoInternal.setUserId(Long.parseLong(SecurityUtil.desDecrypt(session.getSessionKey(), userIdStr)));
            }
            // The login credential is decrypted unconditionally, unlike the two ids, and replaces
            // the encrypted value on the returned object.
            accountPublicInfoInternal.setLoginCredential(SecurityUtil.desDecrypt(session.getSessionKey(), accountPublicInfoInternal.getLoginCredential()));
            return accountPublicInfoInternal;
        } catch (Exception e) {
            Logger.w(TAG, e.getMessage());
            throw ExceptionUtil.resourceException2NdUcSdkException(e);
        }
    }

    /**
     * 获取账号被禁止的剩余时间
     * @param loginCredential 用户名
     * @return 剩余时间
     * @throws NdUcSdkException
     */
    public long getAccountSuspendedTime(String loginCredential) throws NdUcSdkException {
        ClientResource clientResource = new ClientResource("${BaseUrl}/account_suspended_time/action/query");

        // No session is used here: the credential is sent unencrypted and no session id is added.
        clientResource.addField("login_credential", loginCredential);

        try {
            AccountSuspendedTimeResponse accountSuspendedTimeResponse = clientResource.post(AccountSuspendedTimeResponse.class);
            // A null response is reported as 0 remaining time, the same value a non-suspended
            // account would give.
            if (accountSuspendedTimeResponse == null) {
                return 0;
            } else {
                return accountSuspendedTimeResponse.getRemainSuspendedTime();
            }
        } catch (ResourceException e) {
            Logger.w(TAG, e.getMessage());
            throw ExceptionUtil.resourceException2NdUcSdkException(e);
        }
    }

    /**
     * 通过手机验证码修改组织账号密码
     *
     * @param orgUserCode 企业侧用户身份标识
     * @param orgCode     企业身份标识
     * @param mobile      手机号
     * @param smsCode     手机验证码
     * @param password    账号新密码
     * @param options     country_code 国家号码
     * @throws NdUcSdkException
     */
    public void resetOrgAccountPasswordByMobile(String orgUserCode, String orgCode, String mobile, String smsCode, String
            password, Map<String, Object> options) throws NdUcSdkException {
        ClientResource clientResource = new ClientResource("${BaseUrl}/users/password/actions/reset_by_sms_code");

        // Same pattern as resetPasswordByMobile, with the organisation user code and organisation
        // code added to identify the account.
        Session session = mSessionManager.getSession();
        clientResource.addField("org_user_code", orgUserCode);
        clientResource.addField("org_code", orgCode);
        String countryCode = ParamUtil.getString(options, "country_code", "+86");
        clientResource.addField("country_code", countryCode);
        clientResource.addField("mobile", mobile);
        clientResource.addField("sms_code", smsCode);
        clientResource.addField("new_password", SecurityUtil.desEncryptNoException(
                session.getSessionKey(), SecurityUtil.md5EncryptWithSalt(password)));
        clientResource.addField("session_id", session.getSessionId());

        try {
            clientResource.put();
        } catch (ResourceException e) {
            Logger.w(TAG, e.getMessage());
            throw ExceptionUtil.resourceException2NdUcSdkException(e);
        }
    }

    /**
     * SCDC通过邮箱及邮箱生成的随机码修改组织账号密码
     *
     * @param orgUserCode 企业侧用户身份标识
     * @param orgCode     企业身份标识
     * @param emailCode   邮箱生成的随机码
     * @param password    账号新密码
     * @throws NdUcSdkException
     */
    public void resetOrgAccountPasswordByEmail(String orgUserCode, String orgCode, String email,
                                               String emailCode, String password, Map<String, Object> options)
            throws NdUcSdkException {
        ClientResource clientResource = new ClientResource("${BaseUrl}/users/password/actions/reset_by_email");

        Session session = mSessionManager.getSession();
        clientResource.addField("org_user_code", orgUserCode);
        clientResource.addField("org_code", orgCode);
        clientResource.addField("email", email);
        clientResource.addField("email_code", emailCode);
        clientResource.addField("new_password", SecurityUtil.desEncryptNoException(
                session.getSessionKey(), SecurityUtil.md5EncryptWithSalt(password)));
        // The mode comes from options with default 0 and is turned into text by concatenation, so
        // a missing entry sends "0" and {email_verification_mode: 1} sends "1".
        clientResource.addField("email_verification_mode",""+ParamUtil.getInt(options, "email_verification_mode", 0));
        clientResource.addField("session_id", session.getSessionId());

        try {
            clientResource.put();
        } catch (ResourceException e) {
            Logger.w(TAG, e.getMessage());
            throw ExceptionUtil.resourceException2NdUcSdkException(e);
        }
    }

    /**
     * SCDC检查企业用户身份标识，企业标识与手机/邮箱是否一致
     *
     * @param orgUserCode    企业侧用户身份标识
     * @param orgCode        企业身份标识
     * @param checkType      校验类型：邮箱或者手机号
     * @param bindMobileEmail 手机号或者邮箱地址
     * @param options        country_code 国家号码
     * @throws NdUcSdkException
     */
    public boolean checkOrgUserCodeMatchMobile(String orgUserCode, String orgCode, int checkType,
                                     String bindMobileEmail, Map<String, Object> options) throws NdUcSdkException {
        ClientResource clientResource = new ClientResource("${BaseUrl}/users/bind_relation/actions/check");

        clientResource.addField("org_user_code", orgUserCode);
        clientResource.addField("org_code", orgCode);
        // The check type integer is sent as text, for example 1 becomes "1"; the method does not
        // validate which values are allowed.
        clientResource.addField("check_type", String.valueOf(checkType));
        clientResource.addField("bind_mobile_email", bindMobileEmail);
        // The country code is sent even when the check is by email, defaulting to "+86".
        String countryCode = ParamUtil.getString(options, "country_code", "+86");
        clientResource.addField("country_code", countryCode);

        try {
            CheckOrgUserCodeMatchMobileResponse response = clientResource.post(CheckOrgUserCodeMatchMobileResponse.class);
            // A null response is treated as not bound and returns false instead of throwing.
            if(response == null) {
                return false;

            } else {
                return response.isBind();
            }

        } catch (ResourceException e) {
            Logger.w(TAG, e.getMessage());
            throw ExceptionUtil.resourceException2NdUcSdkException(e);
        }
    }

    /**
     * 获取账户公开信息
     * @param loginName 登录账号
     * @param options   org_code 组织code
     * @return
     * @throws NdUcSdkException
     */
    public User getAccountPublicInfo(String loginName, Map<String, Object> options) throws NdUcSdkException {
        // The query template is filled by bindArgument; login_name is always bound, while org_code
        // is bound only when options supplies a non-empty value.
        ClientResource clientResource = new ClientResource("${BaseUrl}/public/users?login_name=${login_name}&org_code=${org_code}");
        clientResource.bindArgument("login_name", loginName);
        // An absent org_code entry yields "", which TextUtils.isEmpty treats as empty, so the
        // binding below is skipped.
        String orgCode = ParamUtil.getString(options, "org_code", "");
        if (!TextUtils.isEmpty(orgCode)) {
            clientResource.bindArgument("org_code", orgCode);
        }
        try {
            // The response is parsed as UserInternal and handed back through the User return type.
            return clientResource.get(UserInternal.class);

        } catch (ResourceException e) {
            Logger.w(TAG, e.getMessage());
            throw ExceptionUtil.resourceException2NdUcSdkException(e);
        }
    }

    /**
     * 获取账户关联信息
     * @param type 类型
     * @param pageIndex 分页索引
     * @param pageSize 每页大小
     * @param options force_net 是否强制从网络获取
     * @return
     * @throws NdUcSdkException
     */
    public List<AccountRelationInternal> getAccountRelationList(long type, int pageIndex, int pageSize, Map<String, Object> options) throws NdUcSdkException {
        // A fresh DAO is created for every call; no ClientResource is built in this method.
        GetAccountRelationListDao getAccountRelationListDao = new GetAccountRelationListDao();
        try {
            // force_net defaults to false when options lacks it; the flag is passed straight to
            // the DAO along with the paging values.
            ResponseAccountRelationList responseAccountRelationList = getAccountRelationListDao.get(type, pageIndex, pageSize, ParamUtil.getBoolean(options, "force_net", false));
            if (responseAccountRelationList == null) {
                // A null result becomes an immutable empty list, unlike
                // getAccountPublicInfosByLoginCredentials, which returns null.
                return Collections.emptyList();
            } else {
                return responseAccountRelationList.getItems();
            }

        } catch (DaoException e) {
            // The DAO exception's stack trace is printed as well as logged before it is converted,
            // the only method here that does both.
            e.printStackTrace();
            Logger.w(TAG, e.getMessage());
            throw ExceptionUtil.resourceException2NdUcSdkException(e);
        }
    }
}
