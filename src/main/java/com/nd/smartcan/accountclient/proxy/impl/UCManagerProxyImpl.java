/*
 * Sends account operations (password reset and change, SMS codes, registration, mobile and profile
 * updates, switching user) as ClientResource requests on ${UCBaseUrl} paths. Each method fills in
 * fields, then issues one PUT, POST or PATCH. The methods that declare AccountException turn a
 * ResourceException into one with the same status and extra info. setCurrentUser, updatePassword
 * and updateUserInfo let ResourceException through.
 */
package com.nd.smartcan.accountclient.proxy.impl;

import android.text.TextUtils;

import com.nd.smartcan.accountclient.UCUtil;
import com.nd.smartcan.accountclient.core.AccountException;
import com.nd.smartcan.accountclient.core.LoginResult;
import com.nd.smartcan.accountclient.core.SMSOpType;
import com.nd.smartcan.accountclient.core.User;
import com.nd.smartcan.core.restful.ClientResource;
import com.nd.smartcan.core.restful.ResourceException;

import java.util.Map;

/**
 * The account server calls that depend on how the app's accounts are organized; apps with their own
 * organization scheme (virtual organizations, ...) extend it.
 */
public class UCManagerProxyImpl {

    private static AccountException toAccountException(ResourceException e) {
        // Keeps only the status and the extra error info, so callers see the server's answer code
        // without the ResourceException.
        return new AccountException(e.getStatus(), e.getExtraErrorInfo());
    }

    /** How a password goes to the server. */
    public String encrypt(String password) {
        // The password form is chosen only here: resetPassword, updateMobile and updatePassword
        // all send its result, so overriding it changes all three.
        return UCUtil.encryptMD5WithSalt(password);
    }

    public boolean resetPassword(String mobile, String newPwd, String smsCode, String orgName)
            throws IllegalArgumentException, AccountException {
        // Checked before any request is built. orgName may be null or empty, in which case the
        // org_name field is left out.
        if (mobile == null || newPwd == null || smsCode == null) {
            throw new IllegalArgumentException();
        }
        ClientResource resource = new ClientResource("${UCBaseUrl}users/password/actions/reset");
        resource.addField("mobile", mobile);
        resource.addField("mobile_code", smsCode);
        resource.addField("new_password", encrypt(newPwd));
        if (!TextUtils.isEmpty(orgName)) {
            resource.addField("org_name", orgName);
        }
        try {
            resource.put();
            // Returns true on any success answer and never returns false, since failures leave as
            // AccountException.
            return true;
        } catch (ResourceException e) {
            throw toAccountException(e);
        }
    }

    public boolean sendSMSCodeToUser(String mobile, String orgName, SMSOpType opType, String countryCode)
            throws IllegalArgumentException, AccountException {
        if (mobile == null || opType == null) {
            throw new IllegalArgumentException("mobile and type can not be null");
        }
        ClientResource resource = new ClientResource("${UCBaseUrl}smses");
        resource.addField("mobile", mobile);
        if (!TextUtils.isEmpty(orgName)) {
            resource.addField("org_name", orgName);
        }
        if (!TextUtils.isEmpty(countryCode)) {
            resource.addField("country_code", countryCode);
        }
        // The server gets the type's numeric id as decimal text; an id of 2 is sent as "2".
        resource.addField("op_type", String.valueOf(opType.id));
        try {
            resource.post();
            return true;
        } catch (ResourceException e) {
            throw toAccountException(e);
        }
    }

    /** Logs in as another user of the same person (a token for that user). */
    public LoginResult setCurrentUser(long uid) throws ResourceException {
        ClientResource resource = new ClientResource("${UCBaseUrl}users/${user_id}/tokens");
        // Fills the ${user_id} part of the path with the uid in decimal.
        resource.bindArgument("user_id", String.valueOf(uid));
        // The answer body is parsed into LoginResult, and failures reach the caller as
        // ResourceException.
        return resource.post(LoginResult.class);
    }

    /** Registers and logs in; the answer is the login's JSON. */
    public String registerUserByMobile(Map<String, Object> data) throws IllegalArgumentException, AccountException {
        ClientResource resource = new ClientResource("${UCBaseUrl}users?auto_login=true");
        // The whole map goes in unchanged as the request fields, and encrypt is not applied to its
        // values here.
        resource.addField((Object) data);
        try {
            // Returns the answer body unparsed, as JSON text.
            return resource.post();
        } catch (ResourceException e) {
            throw toAccountException(e);
        }
    }

    public User registerUser(Map<String, Object> params) throws IllegalArgumentException, AccountException {
        ClientResource resource = new ClientResource("${UCBaseUrl}users");
        resource.addField((Object) params);
        try {
            return resource.post(User.class);
        } catch (ResourceException e) {
            throw toAccountException(e);
        }
    }

    public void updateMobile(long uid, String newMobile, String smsCode, String areaCode, String password)
            throws IllegalArgumentException, AccountException {
        if (newMobile == null || smsCode == null) {
            throw new IllegalArgumentException();
        }
        // The uid is joined into the path in decimal; uid 42 gives users/42/mobile.
        ClientResource resource = new ClientResource("${UCBaseUrl}users/" + uid + "/mobile");
        resource.addField("new_mobile", newMobile);
        resource.addField("mobile_code", smsCode);
        if (!TextUtils.isEmpty(areaCode)) {
            resource.addField("country_code", areaCode);
        }
        if (!TextUtils.isEmpty(password)) {
            // A password is sent only when it is non-empty, and only in its encrypt form.
            resource.addField("password", encrypt(password));
        }
        try {
            resource.put();
        } catch (ResourceException e) {
            throw toAccountException(e);
        }
    }

    /** Changes the password; the answer is the new login (the old token ends). */
    public LoginResult updatePassword(long uid, String oldPassword, String newPassword)
            throws IllegalArgumentException, ResourceException {
        ClientResource resource = new ClientResource("${UCBaseUrl}users/" + uid + "/password");
        resource.addField("old_password", encrypt(oldPassword));
        resource.addField("new_password", encrypt(newPassword));
        // The answer is parsed by LoginResultConverter rather than by class binding as in
        // setCurrentUser.
        return resource.put(new LoginResult.LoginResultConverter());
    }

    public User updateUserInfo(long userId, String userData) throws ResourceException {
        ClientResource resource = new ClientResource("${UCBaseUrl}users/" + userId);
        // userData is a ready string body sent as is with PATCH, and the answer is parsed as the
        // updated User.
        resource.addField(userData);
        return resource.patch(User.class);
    }
}
