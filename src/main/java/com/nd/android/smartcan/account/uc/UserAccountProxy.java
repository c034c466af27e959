/*
 * Account operations scoped to the current virtual organization. Each override builds a
 * ClientResource request whose URL contains the vorg id or name, read from VorgManager's singleton
 * at call time, then fills fields and sends it with PUT or POST. Where arguments are checked, the
 * checks throw IllegalArgumentException before any request is built. In the public methods other
 * than setCurrentUser, a ResourceException or DaoException is logged as a warning and rethrown as
 * an AccountException with the same status and extra error info. Nothing is cached between calls,
 * so a vorg change in VorgManager affects the next request.
 */
package com.nd.android.smartcan.account.uc;

import androidx.annotation.NonNull;
import android.text.TextUtils;

import com.nd.android.smartcan.im.VorgManager;
import com.nd.smartcan.accountclient.UCUtil;
import com.nd.smartcan.accountclient.core.AccountException;
import com.nd.smartcan.accountclient.core.LoginResult;
import com.nd.smartcan.accountclient.core.SMSOpType;
import com.nd.smartcan.accountclient.proxy.impl.UCManagerProxyImpl;
import com.nd.smartcan.commons.util.language.JsonUtils;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.core.restful.ClientResource;
import com.nd.smartcan.core.restful.ResourceException;
import com.nd.smartcan.frame.exception.DaoException;

import java.io.IOException;
import java.util.Map;

/**
 * 用户帐号系统代理类
 */
public class UserAccountProxy extends UCManagerProxyImpl {

    /**
     * mobile, newPwd and smsCode are required, and a null in any of them throws
     * IllegalArgumentException with no message. The only return is true after a successful PUT;
     * every failure throws, so the method never returns false.
     */
    @Override
    public boolean resetPassword(String mobile, String newPwd, String smsCode,
                                 String orgName) throws IllegalArgumentException, AccountException {

        if (mobile == null || newPwd == null || smsCode == null) {
            throw new IllegalArgumentException();
        }

        try {
            String url = "${UCVORGBaseUrl}"
                    + "virtual_organizations/"
                    + VorgManager.getInstance().getVorgId()
                    + "/users/password/actions/reset";

            ClientResource resource = new ClientResource(url);

            resource.addField("mobile", mobile);
            resource.addField("mobile_code", smsCode);
            // The password is sent as the output of UCUtil.encryptMD5WithSalt rather than as the
            // caller passed it.
            resource.addField("new_password", UCUtil.encryptMD5WithSalt(newPwd));
            // org_name is added only when non-empty, so both null and "" leave the field out of
            // the request.
            if (!TextUtils.isEmpty(orgName)) {
                resource.addField("org_name", orgName);
            }
            resource.put();
            return true;

        } catch (ResourceException e) {
            Logger.w("UCManagerProxyImpl", e.getMessage());
            throw new AccountException(e.getStatus(), e.getExtraErrorInfo());

        } catch (DaoException e) {
            Logger.w("UCManagerProxyImpl", e.getMessage());
            throw new AccountException(e.getStatus(), e.getExtraErrorInfo());
        }
    }

    /**
     * mobile and opType are required. username and countryCode are optional and are omitted when
     * empty.
     */
    @Override
    public boolean sendSMSCodeToUser(String mobile, String username, SMSOpType opType,
                                     String countryCode) throws IllegalArgumentException, AccountException {

        if (mobile == null) {
            throw new IllegalArgumentException("mobile can not be null");
        }

        if (opType == null) {
            throw new IllegalArgumentException("type can not be null");
        }

        try {
            String url = "${UCVORGBaseUrl}"
                    + "virtual_organizations/"
                    + VorgManager.getInstance().getVorgId()
                    + "/smses";

            ClientResource resource = new ClientResource(url);

            resource.addField("mobile", mobile);
            if (!TextUtils.isEmpty(username)) {
                // The username argument is sent under the org_name field, not under a username
                // field.
                resource.addField("org_name", username);
            }
            if (!TextUtils.isEmpty(countryCode)) {
                resource.addField("country_code", countryCode);
            }
            resource.addField("op_type", String.valueOf(opType.id));

            resource.post();
            return true;

        } catch (ResourceException e) {
            Logger.w("UCManagerProxyImpl", e.getMessage());
            throw new AccountException(e.getStatus(), e.getExtraErrorInfo());

        } catch (DaoException e) {
            Logger.w("UCManagerProxyImpl", e.getMessage());
            throw new AccountException(e.getStatus(), e.getExtraErrorInfo());
        }
    }

    /**
     * Requests tokens for the given uid against the plain UC base URL instead of the vorg
     * endpoint. bindArgument fills ${user_id}, so uid 42 posts to users/42/tokens. org_name is
     * sent only when the current vorg name is non-empty, and the response is parsed into
     * LoginResult. Unlike the other methods, a ResourceException propagates unwrapped.
     */
    @Override
    public LoginResult setCurrentUser(long uid) throws ResourceException {
        Logger.d("UCManagerProxyImpl", "切换当前用户, uid=" + uid + ",虚拟组织=" + VorgManager.getInstance().getVorgName());
        ClientResource resource = new ClientResource("${UCBaseUrl}users/${user_id}/tokens");
        if (!TextUtils.isEmpty(VorgManager.getInstance().getVorgName())) {
            resource.addField("org_name", VorgManager.getInstance().getVorgName());
        }
        resource.bindArgument("user_id", String.valueOf(uid));
        return resource.post(LoginResult.class);
    }

    /**
     * 手机号注册
     */
    @Override
    public String registerUserByMobile(Map<String, Object> data) throws IllegalArgumentException, AccountException {
        String body;
        try {
            // The map is serialized before any network call. A serialization IOException is
            // treated as bad input and rethrown as IllegalArgumentException, with the original
            // exception as the cause.
            body = JsonUtils.map2jsonStr(data);

        } catch (IOException e) {
            Logger.w("UCManagerProxyImpl", "registerUser:" + e.getMessage());
            throw new IllegalArgumentException(e);
        }

        try {
            String url = "${UCVORGBaseUrl}"
                    + "virtual_organizations/"
                    + VorgManager.getInstance().getVorgId()
                    + "/users"
                    + "?auto_login=true";

            ClientResource resource = new ClientResource(url);
            // The whole JSON document goes through the single-argument addField rather than field
            // by field. The string that post() returns is handed back to the caller unchanged.
            resource.addField(body);

            return resource.post();

        } catch (ResourceException e) {
            Logger.w("UCManagerProxyImpl", e.getMessage() + "");
            throw new AccountException(e.getStatus(), e.getExtraErrorInfo());

        } catch (DaoException e) {
            Logger.w("UCManagerProxyImpl", e.getMessage() + "");
            throw new AccountException(e.getStatus(), e.getExtraErrorInfo());
        }
    }

    /**
     * newMobile and smsCode are required. areaCode is sent as country_code, and password, passed
     * through the inherited encrypt method, is sent only when non-empty. Success returns normally
     * and failures surface as AccountException.
     */
    @Override
    public void updateMobile(long uid, String newMobile, String smsCode,
                             String areaCode, String password) throws IllegalArgumentException, AccountException {

        if (newMobile == null || smsCode == null) {
            throw new IllegalArgumentException();
        }

        try {
            // With uid 42 this gives the vorg base URL followed by users/42/mobile.
            String url = getOrgBaseUrl() + "users/" + uid + "/mobile";
            ClientResource resource = new ClientResource(url);
            resource.addField("new_mobile", newMobile);
            resource.addField("mobile_code", smsCode);
            if (!TextUtils.isEmpty(areaCode)) {
                resource.addField("country_code", areaCode);
            }
            if (!TextUtils.isEmpty(password)) {
                resource.addField("password", encrypt(password));
            }
            resource.put();

        } catch (ResourceException e) {
            Logger.w("UCManagerProxyImpl", "updateMobile:" + e.getMessage());
            throw new AccountException(e.getStatus(), e.getExtraErrorInfo());

        } catch (DaoException e) {
            Logger.w("UCManagerProxyImpl", "updateMobile:" + e.getMessage());
            throw new AccountException(e.getStatus(), e.getExtraErrorInfo());
        }
    }

    /**
     * Returns the vorg-scoped base ending in a slash, so callers append a relative path without a
     * leading slash. The vorg id is read fresh on each call.
     */
    @NonNull
    private String getOrgBaseUrl() throws DaoException {
        return "${UCVORGBaseUrl}"
                + "virtual_organizations/"
                + VorgManager.getInstance().getVorgId()
                + "/";
    }

}
