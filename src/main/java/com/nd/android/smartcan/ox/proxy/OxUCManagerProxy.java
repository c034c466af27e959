/*
 * Routes account operations to the account service in place of the defaults in UCManagerProxyImpl.
 * Each method builds a ClientResource on a ${OXUCBaseUrl} path, adds request fields, and sends a
 * PUT, POST or PATCH. The reset, SMS and registration calls turn a ResourceException into an
 * AccountException with its status and extra error info. updatePassword and updateUserInfo let
 * that exception propagate. On reset the password is hashed with UCUtil's salted MD5, but on
 * modification it goes through encrypt.
 */
package com.nd.android.smartcan.ox.proxy;

import android.text.TextUtils;
import android.util.Base64;

import com.nd.smartcan.accountclient.UCUtil;
import com.nd.smartcan.accountclient.core.AccountException;
import com.nd.smartcan.accountclient.core.LoginResult;
import com.nd.smartcan.accountclient.core.SMSOpType;
import com.nd.smartcan.accountclient.core.User;
import com.nd.smartcan.accountclient.proxy.impl.UCManagerProxyImpl;
import com.nd.smartcan.commons.util.language.JsonUtils;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.core.restful.ClientResource;
import com.nd.smartcan.core.restful.ResourceException;

import java.io.IOException;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 设置账号接口方法的代理类
 */

public class OxUCManagerProxy extends UCManagerProxyImpl {

    private static final String TAG = "OXUCManagerProxyImpl";

    @Override
    public boolean resetPassword(String mobile, String password, String smsCode, String orgId) throws IllegalArgumentException, AccountException {
        // orgId may be null; only the other three are required.
        if (mobile == null || password == null || smsCode == null) {
            throw new IllegalArgumentException();
        }
        try {
            ClientResource resource = new ClientResource("${OXUCBaseUrl}users/password/actions/reset");
            resource.addField("mobile", mobile);
            resource.addField("mobile_code", smsCode);
            resource.addField("new_password", UCUtil.encryptMD5WithSalt(password));

            // org_name is sent only for a non-empty orgId, so null and empty both omit it.
            if(!TextUtils.isEmpty(orgId)) {
                resource.addField("org_name", orgId);
            }
            // Success is reported by returning true once the PUT completes without an exception;
            // the response body is not read.
            resource.put();
            return true;
        } catch (ResourceException e) {
            Logger.w(TAG, e.getMessage());
            throw new AccountException(e.getStatus(), e.getExtraErrorInfo());
        }
    }

    @Override
    public boolean sendSMSCodeToUser(String mobile, String orgId, SMSOpType type, String countryCode) throws IllegalArgumentException, AccountException {
        if (mobile == null) {
            throw new IllegalArgumentException("mobile can not be null");
        }

        if (type == null) {
            throw new IllegalArgumentException("type can not be null");
        }

        try {
            ClientResource resource = new ClientResource("${OXUCBaseUrl}smses");
            resource.addField("mobile", mobile);
            if(!TextUtils.isEmpty(orgId)) {
                resource.addField("org_name", orgId);
            }
            // The operation type goes out as its numeric id in string form, so id 1 becomes the
            // string "1".
            resource.addField("op_type", String.valueOf(type.id));

            // country_code follows the same rule as org_name: it is omitted when null or empty.
            if(!TextUtils.isEmpty(countryCode)) {
                resource.addField("country_code", countryCode);
            }
            resource.post();
            return true;
        } catch (ResourceException e) {
            Logger.w(TAG, e.getMessage());
            throw new AccountException(e.getStatus(), e.getExtraErrorInfo());
        }
    }

    @Override
    public User registerUser(Map<String, Object> params) throws IllegalArgumentException, AccountException {
        if (params == null) {
            throw new IllegalArgumentException("参数不能为空");
        }
        String field = null;
        try {
            // The whole map is serialised into one JSON string, which is added whole through the
            // single-argument addField.
            field = JsonUtils.map2jsonStr(params);
        } catch (IOException e) {
            Logger.w(TAG, "registerUser:" + e.getMessage());
            // A serialisation failure is reported as bad input, not as an AccountException, and no
            // request is sent.
            throw new IllegalArgumentException(e);
        }

        ClientResource resource = new ClientResource("${OXUCBaseUrl}users");
        try {
            resource.addField(field);
            return resource.post(User.class);
        } catch (ResourceException e) {
            Logger.w(TAG, "registerUser:" + e.getMessage());
            throw new AccountException(e.getStatus(), e.getExtraErrorInfo());
        }
    }

    @Override
    public LoginResult updatePassword(long uid, String oldPassword, String newPassword) throws IllegalArgumentException, ResourceException {
        if (oldPassword == null || newPassword == null) {
            throw new IllegalArgumentException();
        }

        ClientResource resource = new ClientResource("${OXUCBaseUrl}users/${user_id}/password/actions/modify");
        resource.bindArgument("user_id", uid);
        // Both passwords go through encrypt, so an encryption failure sends an empty string
        // instead of aborting.
        resource.addField("old_password", encrypt(oldPassword));
        resource.addField("new_password", encrypt(newPassword));

        return (LoginResult) resource.put(new LoginResult.LoginResultConverter());
    }

    @Override
    public User updateUserInfo(long userId, String userDat) throws ResourceException {
        ClientResource resource = new ClientResource("${OXUCBaseUrl}users/${user_id}");
        resource.bindArgument("user_id", userId);
        // userDat is added whole as one value, as in registerUser, and the PATCH reply is mapped
        // to a User.
        resource.addField(userDat);

        return resource.patch(User.class);
    }

    /**
     * 用户输入的文本进行加密处理
     *
     * @param password 需要加密的文本
     * @return 返回加密后的文本，如果加密失败则返回空字符串；输入为空时原样返回
     */
    @Override
    public String encrypt(String password) {
        if (!TextUtils.isEmpty(password)) {
            String encryptPassword = "";
            try {
                String key = "YOUR_3DES_KEY_16";
                SecretKeySpec k = new SecretKeySpec(key.getBytes("utf-8"), "DESede");
                // Triple DES in ECB mode with PKCS7 padding.
                Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS7Padding");
                cipher.init(Cipher.ENCRYPT_MODE, k);
                // Leading and trailing spaces are dropped before encrypting. The final trim
                // removes the line break that Base64.DEFAULT appends.
                encryptPassword = Base64.encodeToString(cipher.doFinal(password.trim().getBytes("utf-8")), Base64.DEFAULT).trim();
            } catch (Exception e) {
                // Any exception, including an unsupported cipher or key, is only logged, so
                // callers can detect a failure only by the empty result.
                Logger.w(TAG, "encryptPassword:" + e.getMessage());
            }
            password = encryptPassword.trim();
        }
        return password;
    }
}
