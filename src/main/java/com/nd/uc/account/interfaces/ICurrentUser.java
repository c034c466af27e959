package com.nd.uc.account.interfaces;

import com.nd.uc.account.NdUcSdkException;
import com.nd.uc.account.bean.ApplicationItem;
import com.nd.uc.account.bean.CurrentUserInfo;
import com.nd.uc.account.bean.Guardian;
import com.nd.uc.account.bean.MacToken;
import com.nd.uc.account.bean.NodePath;
import com.nd.uc.account.bean.PersonAccount;
import com.nd.uc.account.bean.ThirdAccount;
import com.nd.uc.account.bean.User;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;
import java.util.Map;

/**
 * 当前用户
 */
public interface ICurrentUser {

    /**
     * These are the account type strings. Guest, org and person correspond to getGuestUser,
     * getOrgUser and getPersonUser in IAuthenticationManager. The same strings are passed to
     * IConfiguration.withAccountType.
     */
    String ACCOUNT_TYPE_GUEST = "guest";
    String ACCOUNT_TYPE_ORG = "org";
    String ACCOUNT_TYPE_PERSON = "person";
    String ACCOUNT_TYPE_CURRENT_USER = "current_user";

    /**
     * 第三方登入
     */
    String ACCOUNT_THIRD_LOGIN = "third_login";
    /**
     * 组织用户和个人用户均适用的用户类型
     */
    String ACCOUNT_TYPE_BOTH = "org_and_person";

    /**
     * Marks String parameters that take these account types, such as
     * IConfiguration.withAccountType. It is source retention only and declares no members, so
     * nothing at runtime limits the value.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface AccountType {
    }

    /**
     * 获取当前用户uid
     *
     * @return
     */
    long getCurrentUserId();

    /**
     * 获取账号类型
     *
     * @return
     */
    String getAccountType();

    /**
     * 获取当前的token
     *
     * @return
     */
    MacToken getMacToken();

    /**
     * 获取当前用户信息
     *
     * @return
     */
    CurrentUserInfo getCurrentUserInfo() throws NdUcSdkException;

    /**
     * 获取当前用户信息
     */
    CurrentUserInfo getCurrentUserInfo(Map<String, Object> ext) throws NdUcSdkException;

    /**
     * 当前用户信息（用户个人信息）
     */
    CurrentUserInfo getCurrentUserInfoDegrade(Map<String, Object> ext) throws NdUcSdkException;

    /**
     * 获取头像地址
     *
     * @param size
     * @return
     */
    String getAvatarUrl(int size);

    /**
     * get the server time
     */
    long getServiceTime();

    /**
     * 获取token用于组织账号登陆时提取个人用户标识
     *
     * @return
     * @throws NdUcSdkException
     */
    @Deprecated
    String getLoginToken() throws NdUcSdkException;

    /**
     * 获取对应的人的账号标识
     *
     * @return
     * @throws NdUcSdkException
     */
    PersonAccount getPersonAccountWithOrgUser() throws NdUcSdkException;

    /**
     * 获取账户的监护人相关信息
     *
     * @return
     * @throws NdUcSdkException
     */
    Guardian getAccountGuardian() throws NdUcSdkException;

    /**
     * 更新手机号
     *
     * @param mobile 原手机号
     * @param oldId  原手机验证码
     * @param code   新手机号
     * @param newId  新验证码
     * @throws NdUcSdkException
     */
    void updateMobile(String mobile, String oldId, String code, String newId) throws NdUcSdkException;

    /**
     * 检查是否设置密码
     *
     * @return
     * @throws NdUcSdkException
     */
    boolean isInitialPassword() throws NdUcSdkException;

    /**
     * 修改用户名
     *
     * @param userName
     * @throws NdUcSdkException
     */
    void updateUserName(String userName) throws NdUcSdkException;

    /**
     * 修改昵称
     *
     * @param nickName
     * @throws NdUcSdkException
     */
    void updateNickName(String nickName) throws NdUcSdkException;

    /**
     * 修改密码
     *
     * @param oldPassword
     * @param newPassword
     * @throws NdUcSdkException
     */
    void updatePassword(String oldPassword, String newPassword) throws NdUcSdkException;

    /**
     * 更新个人信息
     *
     * @param jsonInfo
     * @throws NdUcSdkException
     */
    void updateUserInfo(Map<String, Object> jsonInfo) throws NdUcSdkException;

    /**
     * 生成UCKEY
     *
     * @return
     */
    String generateUCKey();

    /**
     * 设置初始密码
     *
     * @param password
     * @throws NdUcSdkException
     */
    void resetInitialPassword(String password) throws NdUcSdkException;

    /**
     * 获取手机验证码
     *
     * @param mobile
     * @throws NdUcSdkException
     */
    @Deprecated
    void sendSmsCodeToMobile(String mobile) throws NdUcSdkException;

    /**
     * 获取手机验证码
     *
     * @param mobile
     * @param type
     * @param ext
     * @throws NdUcSdkException
     */
    void sendSmsCodeToMobile(String mobile, int type, Map<String, Object> ext) throws NdUcSdkException;

    /**
     * 获取个人用户监护人信息
     *
     * @throws NdUcSdkException
     */
    Guardian getGuardian() throws NdUcSdkException;

    /**
     * 绑定个人用户监护人信息
     *
     * @param verificationType
     * @param guardianType
     * @param mobile
     * @param verificationCode
     * @param email
     * @throws NdUcSdkException
     */
    void bindGuardian(int verificationType, int guardianType, String mobile, String verificationCode, String email,
                      Map<String, Object> params) throws NdUcSdkException;

    /**
     * 验证本地直接填写的监护人类型，手机号和邮箱是否和数据库不一致
     *
     * @throws NdUcSdkException
     */
    void checkGuardian() throws NdUcSdkException;

    /**
     * 解除个人用户监护人绑定关系
     *
     * @param role
     * @throws NdUcSdkException
     */
    void unbindGuardian(int role) throws NdUcSdkException;

    /**
     * 更新监护人
     *
     * @param guardianType
     * @param guardianInfoId
     * @param mobile
     * @param verificationCode
     * @param email
     * @throws NdUcSdkException
     */
    void updateGuardian(int guardianType, int guardianInfoId, String mobile, String verificationCode, String email,
                        Map<String, Object> params) throws NdUcSdkException;

    /**
     * 绑定邮箱
     *
     * @param emailType
     * @param email
     * @param name
     * @param others
     * @throws NdUcSdkException
     */
    void updateEmail(int emailType, String email, String name, Map<String, Object> others) throws NdUcSdkException;

    /**
     * 解绑邮箱
     *
     * @throws NdUcSdkException
     */
    void unbindEmail() throws NdUcSdkException;


    /**
     * 绑定第三方
     *
     * @param type 第三方类型（见：SDK使用文档）
     * @param id   唯一标识
     * @throws NdUcSdkException
     */
    void bindThirdAccount(String type, String id, String name) throws NdUcSdkException;

    /**
     * 绑定第三方
     *
     * @param type     第三方类型（见：SDK使用文档）
     * @param id       唯一标识
     * @param nickName sns登陆时需要填写
     * @throws NdUcSdkException
     */
    void bindThirdAccount(String type, String id, String name, String nickName) throws NdUcSdkException;

    /**
     * 解绑第三方
     *
     * @param type 第三方类型（见：SDK使用文档）
     * @param id   unique identifier
     */
    void unbindThirdAccount(String type, String id, String name) throws NdUcSdkException;

    /**
     * 查询管理平台申请加入的申请列表，此接口面向个人，不需要传个人标记
     *
     * @param offset
     * @param limit
     * @param sort
     */
    List<ApplicationItem> getApplicationItems(int offset, int limit, int sort) throws NdUcSdkException;

    /**
     * 管理平台加入列表撤销申请
     *
     * @param taskId
     * @throws NdUcSdkException
     */
    void cancelApplication(String taskId) throws NdUcSdkException;

    /**
     * 查询绑定的第三方
     *
     * @throws NdUcSdkException
     */
    List<ThirdAccount> getBoundThirdAccounts() throws NdUcSdkException;

    /**
     * 实名认证
     *
     * @param relName  真实姓名
     * @param idNumber 身份证号
     * @param mobile   手机号
     * @param others   扩展字段存放属性（Map：name-属性名称， value-属性的值）
     * @throws NdUcSdkException
     */
    void authRealNameByMobile(String relName, String idNumber, String mobile, Map<String, Object> others) throws NdUcSdkException;

    /**
     * check if the mobile number has been already binded
     *
     * @param mobile
     * @throws NdUcSdkException
     */
    void checkMobile(String mobile) throws NdUcSdkException;

    /**
     * check if the mobile (with a verification code) will work
     * @param mobile
     * @param code
     * @param params
     */
    void validMobile(String mobile, int code, Map<String, Object> params) throws NdUcSdkException;

    /**
     * get a list of 关联用户信息
     *
     * @param offset
     * @param limit
     * @param others 扩展字段存放属性（Map：name-属性名称， value-属性的值）
     * @throws NdUcSdkException
     */
    List<User> getAssociateUsers(int offset, int limit, Map<String, Object> others) throws NdUcSdkException;

    /**
     * get application items by ids
     */
    List<ApplicationItem> getApplicationItems(List<String> taskids) throws NdUcSdkException;

    /**
     * get the associated users for an unrelated guardian
     * @param offset
     * @param limit
     * @throws NdUcSdkException
     */
    List<Guardian> getAssociateUsersGuardian(int offset, int limit) throws NdUcSdkException;

    /**
     * copies a guardian from an existing one
     * @param id ID for the existing guardian
     * @throws NdUcSdkException
     */
    void copyGuardian(long id) throws NdUcSdkException;

    /**
     * get the time when the client logged in
     */
    long getClientLoginTime();

    /**
     * get an array of {@link NodePath}
     * @throws NdUcSdkException
     */
    @Deprecated
    List<NodePath> getNodePaths() throws NdUcSdkException;
}
