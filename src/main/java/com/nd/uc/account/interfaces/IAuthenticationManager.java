package com.nd.uc.account.interfaces;

import com.nd.uc.account.NdUcSdkException;
import com.nd.uc.account.bean.ApplicationItem;
import com.nd.uc.account.listener.OnInvalidTokenListener;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;
import java.util.Map;

/**
 * 认证管理器
 */
public interface IAuthenticationManager {

    /**
     * These are login name types. ParamKeyConst.PARAM_KEY_LOGIN_NAME_TYPE is the "login_name_type"
     * key that the smsLogin and emailCodeLogin docs name for the others map.
     */
    String LOGIN_NAME_TYPE_MOBILE = "mobile";
    String LOGIN_NAME_TYPE_EMAIL = "email";
    String LOGIN_NAME_TYPE_USER_NAME = "user_name";
    String LOGIN_NAME_TYPE_ORG_USER_CODE = "org_user_code";
    String LOGIN_NAME_TYPE_ACCOUNT_101 = "101_login_name";

    /**
     * These are values for exchangeType in exchangeToken: 1 is person to org, 2 is org to person
     * and 3 is org to org. Numbering starts at 1, so 0 matches no declared type.
     */
    int EXCHANGE_TYPE_PERSON_TO_ORG = 1;
    int EXCHANGE_TYPE_ORG_TO_PERSON = 2;
    int EXCHANGE_TYPE_ORG_TO_ORG = 3;

    /**
     * Marks parameters that take a LOGIN_NAME_TYPE_* string. Source retention drops it at compile
     * time, and it declares no members, so it does not restrict the value.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface LoginNameType {

    }

    /**
     * Marks parameters that take an EXCHANGE_TYPE_* int. It is source retention only and declares
     * no members, so any int still compiles.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface ExchangeType {

    }

    /**
     * update the server time
     *
     * @param serverTime
     */
    void updateServerTime(String serverTime) throws NdUcSdkException;

    /**
     * 注册 邮箱
     *
     * @param email            邮箱
     * @param identifyingCode  邮箱验证码
     * @param password         密码
     * @param ext(autoLogin  是否登录)
     */
    void registerByEmail(String email, String identifyingCode, String password, Map<String, Object> ext) throws NdUcSdkException;


    /**
     * 注册 手机
     *
     * @param mobile           手机号
     * @param identifyingCode  手机验证码
     * @param password         密码
     * @param ext(auto_login  是否登录)
     */
    void registerByMobile(String mobile, String identifyingCode, String password, Map<String, Object> ext) throws NdUcSdkException;


    /**
     * 验证当前token是否有效
     *
     * @param validToken 验证的token
     * @param appId
     * @param timestamp
     * @param nonce
     * @param signature
     */
    void validToken(String validToken, String appId,
                    String timestamp, String nonce, String signature, String macKey)
            throws NdUcSdkException;

    /**
     * 根据安全token登录（认证账号被占用时进行合并）
     *
     * @param validToken 验证的token
     * @param authToken  当前账号的token
     * @param appId
     * @param timestamp
     * @param nonce
     * @param signature
     */
    void tokenLoginWithValidToken(String validToken, String authToken, String appId,
                                  String timestamp, String nonce, String signature) throws NdUcSdkException;

    /**
     * 讨论组加入组织
     *
     * @param orgId
     * @param taskId
     * @param others (GROUP_ID:discussGroupId, JOIN_ORG_IDENTITY:identityCode)
     */
    void joinOrg(long orgId, long taskId, Map<String, Object> others) throws NdUcSdkException;

    /**
     * 管理平台加入申请修改
     *
     * @param orgId
     * @param taskId
     * @param others (APPLY_MEMO:memo)
     */
    ApplicationItem modifyApplyingInfo(long orgId, long taskId, Map<String, Object> others) throws NdUcSdkException;


    /**
     * guest login
     */
    void guestLogin() throws NdUcSdkException;

    /**
     * 手机验证码登录
     *
     * @param mobile
     * @param code
     * @param others (IS_ORG_LOGIN:true 是否登录组织, login_name_type:login_name_type 登录名类型 phone,email,user_name
     */
    void smsLogin(String mobile, String code, Map<String, Object> others) throws NdUcSdkException;

    /**
     * 手机验证码快捷登录
     *
     * @param mobile
     * @param code
     * @param others
     */
    void smsLoginFast(String mobile, String code, Map<String, Object> others) throws NdUcSdkException;

    /**
     * 邮箱验证码登录
     *
     * @param email
     * @param code
     * @param others (IS_ORG_LOGIN:true 是否登录组织, login_name_type:login_name_type 登录名类型 phone,email,user_name , email_verification_mode:true/false，是否验证码登录)
     */
    void emailCodeLogin(String email, String code, Map<String, Object> others) throws NdUcSdkException;

    /**
     * 第三方登入
     *
     * @param type     第三方登入类型
     * @param openId   开发平台上的app唯一标识
     * @param token    开发平台上的app唯一标识密钥
     * @param nickname sns登陆时需要填写
     * @param others   扩展字段存放属性（Map：name-属性名称， value-属性的值）
     */
    void thirdLogin(String type, String openId, String token, String nickname, Map<String, Object> others) throws NdUcSdkException;

    /**
     * This overload has no nickname argument. The third argument is named accessToken here and
     * token in the overload above.
     */
    void thirdLogin(String type, String openId, String accessToken, Map<String, Object> others) throws NdUcSdkException;

    /**
     * 登录
     *
     * @param loginName 登录名
     * @param password  密码
     * @param type      登录类型 org/login_name（按登录名登录组织）/user_name
     * @param others    扩展字段存放属性（Map：name-属性名称， value-属性的值）
     */
    void login(String loginName, String password, String type, Map<String, Object> others) throws NdUcSdkException;

    /**
     * 根据ucKey获取token
     *
     * @param ucKey
     */
    void loginWithUcKey(String ucKey) throws NdUcSdkException;

    /**
     * 生成UCKEY
     *
     * @return
     */
    String generateUCKey();

    /**
     * 根据multisign获取认证token
     *
     * @param token
     */
    void tokenLogin(String token) throws NdUcSdkException;

    /**
     * 刷新token
     *
     * @param macKey refresh_token
     */
    void refreshToken(String macKey) throws NdUcSdkException;

    /**
     * 退出登录
     */
    void logout() throws NdUcSdkException;

    /**
     * 根据token注销
     * @param tokens 多个token
     * @param params
     */
    void logout(List<String> tokens, Map<String, Object> params) throws NdUcSdkException;

    /**
     * 修改密码
     *
     * @param mobile
     * @param smsCodeId
     * @param oldPassword
     * @param password
     * @param confirmPassword
     * @param others
     */
    void modifyPswOnTime(String mobile, String smsCodeId, String oldPassword, String password, String confirmPassword,
                         Map<String, Object> others) throws NdUcSdkException;

    /**
     * get current user
     * @return
     */
    ICurrentUser getCurrentUser();

    /**
     * get the token adapter
     * @return
     */
    ITokenAdapter getTokenAdapter();

    /**
     * get the server time
     */
    long getServiceTime();

    /**
     * register an invalid token listener. when an invalid token is detected, the listener will be called
     */
    void registerInvalidTokenListener(OnInvalidTokenListener invalidTokenListener);

    /**
     * unregister the current regsistered invalid token listener.
     */
    void unregisterInvalidTokenListener();

    /**
     * get currently logged user for guest
     */
    ICurrentUser getGuestUser();

    /**
     * get currently logged user for organization
     */
    ICurrentUser getOrgUser();

    /**
     * get currently logged user for individual
     */
    ICurrentUser getPersonUser();

    /**
     * 绑定组织账号：仅供绑定已存在组织账号使用
     *
     * @param org
     * @param account
     * @param password
     * @param post
     * @throws NdUcSdkException
     */
    void boundByOrgAccount(String org, String account, String password, String post) throws NdUcSdkException;

    /**
     * exchange the current token to another type
     */
    void exchangeToken(int exchangeType, long orgId, String modifyPwd, long createOrgId, String mobile) throws NdUcSdkException;
}
