package com.nd.uc.account.interfaces;

import com.nd.uc.account.NdUcSdkException;
import com.nd.uc.account.bean.ISession;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Map;

/**
 * 会话管理器
 */
public interface ISessionManager {

    // SMS
    int MOBILE_REGISTER = 0;
    /**
     * These are SMS operation types. 4, 7 and 9 are not declared, so those values match no
     * constant here.
     */
    int MOBILE_RESET_PASSWORD = 1;
    int MOBILE_UPDATE = 2;
    int MOBILE_LOGIN = 3;
    int MOBILE_VALID_OLD = 5;
    int MOBILE_RESET_PASSWORD_ORG = 6;
    int MOBILE_GUARDIAN = 8;

    /**
     * 短信注册实名认证
     */
    int MOBILE_REAL_NAME_AUTHEN = 10;

    // EMAIL
    int EMAIL_REGISTER = 0;
    /**
     * Email operation types reuse the SMS numbers. 2 is MOBILE_UPDATE for sendSmsCode but
     * EMAIL_BINGING for sendEmailCode, so a code only has meaning with the method it is passed to.
     */
    int EMAIL_RESET_PASSWORD = 1;
    int EMAIL_BINGING = 2;
    int EMAIL_RESET_PASSWORD_ORG = 3;
    int EMAIL_LOGOUT = 4;
    int EMAIL_LOGIN = 5;
    int EMAIL_GUARDIAN = 6;

    /**
     * Marks opType for sendSmsCode, checkSmsCode and sendSmsCodeFast. It is source retention only,
     * so an unlisted int still compiles.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface OpTypeMobile {

    }

    /**
     * Marks opType for sendEmailCode and checkEmailCode. It is source retention only, so an
     * unlisted int still compiles.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface OpTypeEmail {

    }

    /**
     * 发送邮件
     *
     * @param opType       发送类型 {@link ISessionManager.OpTypeEmail}
     * @param receiver     邮箱
     * @param identifyCode 图形验证码
     */
    void sendEmailCode(@OpTypeEmail int opType, String receiver, String identifyCode) throws NdUcSdkException;

    /**
     * 校验邮件验证码
     *
     * @param email  邮箱
     * @param code   验证码
     * @param opType 校验类型 {@link ISessionManager.OpTypeEmail}
     * @param others 扩展字段存放属性（Map：name-属性名称， value-属性的值） 参数(FETCH_TOKEN:false 是否获取token)
     */
    void checkEmailCode(String email, String code, @OpTypeEmail int opType, Map<String, Object> others) throws NdUcSdkException;

    /**
     * 发送短信验证码
     */
    void sendSmsCode(@OpTypeMobile int opType, String mobile, String identifyCode, Map<String, Object> others) throws NdUcSdkException;

    /**
     * 校验短信验证码
     *
     * @param mobile 手机号
     * @param code   验证码
     * @param opType 对应的操作类型 {@link ISessionManager.OpTypeMobile}
     */
    void checkSmsCode(String mobile, String code, @OpTypeMobile int opType, Map<String, Object> others) throws NdUcSdkException;

    /**
     * 获取图形验证码的数据（包括刷新图形验证码）
     */
    String getIdentifyCodeUri() throws NdUcSdkException;

    /**
     * get the session，including identifyCodeUri of type [String] , if failed to fetch，identifyCodeUri===null
     */
    ISession getSession() throws NdUcSdkException;

    /**
     * force reloading session
     *
     * @return
     * @throws NdUcSdkException
     */
    ISession refreshSession() throws NdUcSdkException;


    /**
     * 发送快速登陆手机验证码
     *
     * @param identifyCode 图形验证码
     */
    void sendSmsCodeFast(@OpTypeMobile int opType, String mobile, String identifyCode, Map<String, Object> others) throws NdUcSdkException;

    /**
     * 验证图形验证码 快捷登录
     *
     * @param identifyCode 图形验证码
     */
    void validIdentifyCodeFast(String identifyCode) throws NdUcSdkException;

    /**
     * 验证 图形验证码
     *
     * @param identifyCode 图形验证码
     */
    void validIdentifyCode(String identifyCode) throws NdUcSdkException;

    /**
     * 获取图形验证码的数据（包括刷新图形验证码） 快捷登录专用
     */
    String getIdentifyCodeUriFast() throws NdUcSdkException;
}
