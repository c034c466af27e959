package com.nd.uc.account.interfaces;

import com.nd.uc.account.NdUcSdkException;
import com.nd.uc.account.bean.AccountPublicInfo;
import com.nd.uc.account.bean.AccountRelation;
import com.nd.uc.account.bean.User;

import java.util.List;
import java.util.Map;

/**
 * 账户管理器
 */
public interface IAccountManager {

    /**
     * These are values for the type argument of checkOrgUserCodeMatchMobileOrEmail. 1 pairs the
     * org user code with a mobile number and 2 with an email address. No other type has a constant
     * here.
     */
    int ORG_USER_CODE_CHECK_TYPE_MOBILE = 1;
    int ORG_USER_CODE_CHECK_TYPE_EMAIL = 2;

    /**
     * 获取账户公开信息
     *
     * @param userId
     * @param params
     * @throws NdUcSdkException
     */
    User getAccountPublicInfo(String userId, Map<String, Object> params)
            throws NdUcSdkException;

    /**
     * get public information of an account
     *
     * @param loginCredential mobile, email or userName
     * @param params          {@link com.nd.uc.account.ParamKeyConst}
     */
    AccountPublicInfo getAccountPublicInfoByLoginCredential(String loginCredential, Map<String, Object> params)
            throws NdUcSdkException;

    /**
     * get a chunk of accounts by their loginCredentials, which might be his mobile, email or userName
     *
     * @param loginCredentials login credentials, which might be his mobile, email or userName
     */
    @Deprecated
    List<AccountPublicInfo> getAccountPublicInfosByLoginCredentials(List<String> loginCredentials)
            throws NdUcSdkException;

    /************************************************************************************************
     * 忘记密码
     ************************************************************************************************/

    /**
     * 忘记密码 发送邮件
     *
     * @param email
     * @param type
     * @param params
     */
    void sendResetEmail(String email, int type, Map<String, Object> params) throws NdUcSdkException;

    /**
     * 忘记密码 邮件重置
     *
     * @param email
     * @param code
     * @param password
     */
    void resetPasswordByEmail(String email, String code, String password) throws NdUcSdkException;

    /**
     * 忘记密码 手机验证码重置
     */
    void resetPasswordByMobile(String mobile, String code, String password, Map<String, Object> params) throws NdUcSdkException;


    /**
     * org忘记密码 手机验证码重置
     */
    void resetOrgAccountPasswordByMobile(String orgID, String mobile, String code, String password, String confirmPassword,
                                         Map<String, Object> params) throws NdUcSdkException;

    /**
     * org忘记密码 邮箱验证码重置
     */
    void resetOrgAccountPasswordByEmail(String orgID, String email, String code, String password, String confirmPassword,
                                        Map<String, Object> params) throws NdUcSdkException;


    /**
     * get the suspended time for the account
     * @param accid
     */
    long getAccountSuspendedTime(String accid) throws NdUcSdkException;

    /**
     * get an array of account relations under the specified account
     * @param id
     * @param offset
     * @param limit
     */
    List<? extends AccountRelation> getAccountRelationList(long id, int offset, int limit, Map<String, Object> params) throws NdUcSdkException;

    /**
     * 校验orguser code 匹配手机号和邮箱
     */

    boolean checkOrgUserCodeMatchMobileOrEmail(String orgID, String orgUserCode, int type,
                                               String mobileOrEmail, Map<String, Object> params) throws NdUcSdkException;
}
