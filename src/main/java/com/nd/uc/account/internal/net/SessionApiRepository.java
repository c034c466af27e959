/*
 * Wraps the account service's session and verification-code endpoints as blocking calls built on
 * ClientResource. Each method builds a request from a templated URL rooted at either ${BaseUrl} or
 * ${NdUcFastBaseUrl}, fills the ${session_id} path slot where present, adds form fields and posts.
 * ResourceException failures are logged under TAG and rethrown as NdUcSdkException. Apart from the
 * two session-creating methods and the two URI builders, every method passes its request through
 * addSessionInterceptor before posting, and the Fast variants differ only in base URL and the
 * isFast flag. The sessionId parameters take the session_id value of a Session such as getSession
 * or getFastSession return.
 */
package com.nd.uc.account.internal.net;

import android.text.TextUtils;

import com.nd.smartcan.core.restful.ClientResource;
import com.nd.smartcan.core.restful.ResourceException;
import com.nd.uc.account.NdUcSdkException;
import com.nd.uc.account.internal.bean.response.auth.Session;
import com.nd.uc.account.internal.di.NdUcDagger;
import com.nd.uc.account.internal.util.DeviceInfoUtil;
import com.nd.uc.account.internal.util.ExceptionUtil;
import com.nd.uc.account.internal.util.Logger;
import com.nd.uc.account.internal.util.ParamUtil;

import java.util.Map;

/**
 * 创建Session相关接口实现类
 */
public class SessionApiRepository {

    /**
     * Log tag for the warnings written before each failure is converted.
     */
    private static final String TAG = SessionApiRepository.class.getSimpleName();


    /**
     * 获取新Session
     *
     * @return Session实体信息体
     */
    public Session getSession() throws NdUcSdkException {
        // Creates a session by posting only the device id; unlike the code-related calls, no
        // session interceptor is attached. It catches any Exception, not just ResourceException,
        // so failures while reading the Session response are converted too.
        final ClientResource cr = new ClientResource("${BaseUrl}/sessions");
        cr.addField("device_id", DeviceInfoUtil.getUcDeviceId());
        try {
            return cr.post(Session.class);
        } catch (Exception e) {
            Logger.w(TAG, e.getMessage());
            throw ExceptionUtil.resourceException2NdUcSdkException(e);
        }
    }

    /**
     * Same request as getSession but against the fast base URL, again without a session
     * interceptor.
     */
    public Session getFastSession() throws NdUcSdkException {
        final ClientResource cr = new ClientResource("${NdUcFastBaseUrl}/sessions");
        cr.addField("device_id", DeviceInfoUtil.getUcDeviceId());
        try {
            return cr.post(Session.class);
        } catch (Exception e) {
            Logger.w(TAG, e.getMessage());
            throw ExceptionUtil.resourceException2NdUcSdkException(e);
        }
    }

    /**
     * 获取邮箱校验码
     *
     * @param opType       操作类型
     * @param email        有效邮箱地址
     * @param identifyCode 图形验证码
     * @param sessionId    session_id
     */
    public void sendEmailCode(int opType, String email, String identifyCode, String sessionId) throws NdUcSdkException {
        // The ${session_id} placeholder stays unresolved until bindArgument below supplies the
        // value.
        final ClientResource cr = new ClientResource("${BaseUrl}/sessions/${session_id}/actions/send_email_code");
        cr.bindArgument("session_id", sessionId);
        cr.addField("op_type", String.valueOf(opType));
        cr.addField("email", email);
        // The image code is optional: a null or empty identifyCode leaves the identify_code field
        // out of the body entirely.
        if (!TextUtils.isEmpty(identifyCode)) {
            cr.addField("identify_code", identifyCode);
        }
        // Binding true and fast false: the session manager attaches the regular session to this
        // request before it is posted.
        addSessionInterceptor(cr, true, false);
        try {
            cr.post();
        } catch (ResourceException e) {
            Logger.w(TAG, e.getMessage());
            throw ExceptionUtil.resourceException2NdUcSdkException(e);
        }
    }

    /**
     * 发送手机验证码
     *
     * @param opType       操作类型
     * @param mobile       手机号
     * @param identifyCode Session中的验证码
     * @param sessionId    sessionInfo的session_id值
     * @param option       扩展规则字典,增加键值country_code(电话国别码)
     */
    public void sendSmsCode(int opType, String mobile, String identifyCode, String sessionId,
                           Map<String, Object> option) throws NdUcSdkException {
        final ClientResource cr = new ClientResource("${BaseUrl}/sessions/${session_id}/actions/send_sms_code");
        cr.bindArgument("session_id", sessionId);
        cr.addField("op_type", String.valueOf(opType));
        cr.addField("mobile", mobile);
        // Country code is read from the option map and falls back to "+86" through the default
        // argument when it is not there.
        cr.addField("country_code", ParamUtil.getString(option, "country_code", "+86"));
        if (!TextUtils.isEmpty(identifyCode)) {
            cr.addField("identify_code", identifyCode);
        }
        addSessionInterceptor(cr, true, false);
        try {
            cr.post();
        } catch (ResourceException e) {
            Logger.w(TAG, e.getMessage());
            throw ExceptionUtil.resourceException2NdUcSdkException(e);
        }
    }

    /**
     * 快速发送手机验证码
     *
     * @param opType       操作类型
     * @param mobile       手机号
     * @param identifyCode Session中的验证码
     * @param sessionId    sessionInfo的session_id值
     * @param option       扩展规则字典,增加键值country_code(电话国别码)
     */
    public void sendSmsCodeFast(int opType, String mobile, String identifyCode, String sessionId,
                         Map<String, Object> option) throws NdUcSdkException {
        final ClientResource cr = new ClientResource("${NdUcFastBaseUrl}/sessions/${session_id}/actions/send_sms_code");
        cr.bindArgument("session_id", sessionId);
        cr.addField("op_type", String.valueOf(opType));
        cr.addField("mobile", mobile);
        cr.addField("country_code", ParamUtil.getString(option, "country_code", "+86"));
        if (!TextUtils.isEmpty(identifyCode)) {
            cr.addField("identify_code", identifyCode);
        }
        // Passing isFast true is what separates this from sendSmsCode besides the base URL,
        // letting the session manager apply its fast-session handling.
        addSessionInterceptor(cr, true, true);
        try {
            cr.post();
        } catch (ResourceException e) {
            Logger.w(TAG, e.getMessage());
            throw ExceptionUtil.resourceException2NdUcSdkException(e);
        }
    }

    /**
     * 图形验证码校验,判断识别码是否正确
     *
     * @param identifyCode 图形验证码
     * @param sessionId    sessionInfo的session_id值
     */
    public void validIdentifyCode(String identifyCode, String sessionId) throws NdUcSdkException {
        // Unlike the send methods, identify_code is always added here, even when empty, since
        // checking it is the whole point of the call.
        final ClientResource cr = new ClientResource("${BaseUrl}/sessions/${session_id}/identify_code/actions/valid");
        cr.bindArgument("session_id", sessionId);
        cr.addField("identify_code", identifyCode);
        addSessionInterceptor(cr, true, false);
        try {
            cr.post();
        } catch (ResourceException e) {
            Logger.w(TAG, e.getMessage());
            throw ExceptionUtil.resourceException2NdUcSdkException(e);
        }
    }

    /**
     * 快速图形验证码校验,判断识别码是否正确
     *
     * @param identifyCode 图形验证码
     * @param sessionId    sessionInfo的session_id值
     */
    public void validIdentifyCodeFast(String identifyCode, String sessionId) throws NdUcSdkException {
        final ClientResource cr = new ClientResource("${NdUcFastBaseUrl}/sessions/${session_id}/identify_code/actions/valid");
        cr.bindArgument("session_id", sessionId);
        cr.addField("identify_code", identifyCode);
        addSessionInterceptor(cr, true, true);
        try {
            cr.post();
        } catch (ResourceException e) {
            Logger.w(TAG, e.getMessage());
            throw ExceptionUtil.resourceException2NdUcSdkException(e);
        }
    }

    /**
     * 获取图形验证码的URL
     */
    public String getIdentifyCodeUri(String sessionId) {
        // Builds the image-code address without sending any request; getURI returns the resolved
        // string with the session id bound, for the caller to load the image from.
        final ClientResource cr = new ClientResource("${BaseUrl}/sessions/${session_id}/identify_code");
        cr.bindArgument("session_id", sessionId);
        return cr.getURI();
    }

    /**
     * 获取图形验证码的URL
     */
    public String getIdentifyCodeUriFast(String sessionId) {
        // Fast-host counterpart of getIdentifyCodeUri; still no network call.
        final ClientResource cr = new ClientResource("${NdUcFastBaseUrl}/sessions/${session_id}/identify_code");
        cr.bindArgument("session_id", sessionId);
        return cr.getURI();
    }

    /**
     * 将手机验证码和用户的手机号进行校验
     *
     * @param mobile               手机号
     * @param sms_code             手机验证码
     * @param op_type              操作类型
     * @param option               扩展规则字典,增加键值country_code(电话国别码),is_delete(是否删除校验码)
     */
    public void checkSmsCode(String mobile, String sms_code, int op_type, Map<String, Object> option) throws NdUcSdkException {
        // The path carries no session id, yet the interceptor below still binds the session to the
        // request.
        final ClientResource cr = new ClientResource("${BaseUrl}/mobile/actions/check_sms_code");
        cr.addField("mobile", mobile);
        cr.addField("sms_code", sms_code);
        cr.addField("op_type", String.valueOf(op_type));
        cr.addField("country_code", ParamUtil.getString(option, "country_code", "+86"));
        // Concatenating with "" turns the boolean into the text "true" or "false"; without an
        // is_delete entry the field is "false".
        cr.addField("is_delete", "" + ParamUtil.getBoolean(option, "is_delete", false));
        addSessionInterceptor(cr, true, false);
        try {
            cr.post();
        } catch (ResourceException e) {
            Logger.w(TAG, e.getMessage());
            throw ExceptionUtil.resourceException2NdUcSdkException(e);
        }
    }

    /**
     * 将邮箱验证码和用户的邮箱进行校验
     *
     * @param email                邮箱
     * @param email_code           邮箱验证码
     * @param op_type              操作类型
     * @param option               扩展规则字典,增加键值is_delete(是否删除校验码)
     */
    public void checkEmailCode(String email, String email_code, int op_type, Map<String, Object> option) throws NdUcSdkException {
        final ClientResource cr = new ClientResource("${BaseUrl}/email/actions/check_email_code");
        cr.addField("email", email);
        cr.addField("email_code", email_code);
        cr.addField("op_type", String.valueOf(op_type));
        // Email check sends no country code, otherwise it mirrors checkSmsCode's field set.
        cr.addField("is_delete", "" + ParamUtil.getBoolean(option, "is_delete", false));
        addSessionInterceptor(cr, true, false);
        try {
            cr.post();
        } catch (ResourceException e) {
            Logger.w(TAG, e.getMessage());
            throw ExceptionUtil.resourceException2NdUcSdkException(e);
        }
    }

    /**
     * Hands the resource to the session manager obtained from the NdUcDagger component. Every
     * caller in this class passes isBindSessionToClientResource true; only sendSmsCodeFast and
     * validIdentifyCodeFast pass isFast true.
     */
    private void addSessionInterceptor(ClientResource cr, boolean isBindSessionToClientResource, boolean isFast) {
        NdUcDagger.instance.getNdUcCmp()
                .getSessionManager().addSessionInterceptorToClientResource(cr, isBindSessionToClientResource, isFast);
    }
}
