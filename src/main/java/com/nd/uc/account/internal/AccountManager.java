/*
 * Exposes account operations (password resets by mobile or email, reset-email sending, public-info
 * lookups, suspension time, organisation user-code checks and relation lists) by forwarding each
 * call to an AccountApiRepository. The repository is fetched once when the object is built, and
 * every method then uses that same instance. Results and NdUcSdkException failures pass back to
 * the caller as the repository gives them; only the batch public-info lookup reshapes its result.
 */
package com.nd.uc.account.internal;

import com.nd.uc.account.NdUcSdkException;
import com.nd.uc.account.bean.AccountPublicInfo;
import com.nd.uc.account.bean.AccountRelation;
import com.nd.uc.account.bean.User;
import com.nd.uc.account.interfaces.IAccountManager;
import com.nd.uc.account.internal.di.NdUcDagger;
import com.nd.uc.account.internal.net.AccountApiRepository;
import com.nd.uc.account.internal.util.CollectionsUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AccountManager implements IAccountManager {

    /**
     * Assigned only in the constructor, so every method below works against the same repository
     * instance.
     */
    private AccountApiRepository mAccountApiRepository;

    public AccountManager() {
        // The lookup runs once here, not on each call, so the NdUcDagger component must be ready
        // before an AccountManager is constructed.
        mAccountApiRepository = NdUcDagger.instance.getApiRepositoryCmp().getAccountApiRepository();
    }

    /**
     * 通过手机修改密码
     *
     * @param mobile   手机
     * @param password 密码
     * @param code     验证码
     * @param requires 修改手机密码额外参数集合
     */
    @Override
    public void resetPasswordByMobile(String mobile, String password, String code, Map<String, Object> requires)
            throws NdUcSdkException {
        // The requires map is passed through untouched; any extra parameters it carries are the
        // repository's concern.
        mAccountApiRepository.resetPasswordByMobile(mobile, password, code, requires);
    }

    /**
     * 发送重置邮箱验证码
     *
     * @param email      邮箱
     * @param verifyType 验证类型
     * @param requires   发送重置邮箱验证码额外参数集合
     */
    @Override
    public void sendResetEmail(String email, int verifyType, Map<String, Object> requires) throws NdUcSdkException {
        mAccountApiRepository.sendResetEmail(email, verifyType, requires);
    }

    /**
     * 通过邮箱修改密码
     *
     * @param email    邮箱
     * @param password 密码
     * @param code     验证码
     */
    @Override
    public void resetPasswordByEmail(String email, String password, String code) throws NdUcSdkException {
        mAccountApiRepository.resetPasswordByEmail(email, password, code);
    }

    /**
     * 批量获取用户公开信息列表
     *
     * @param accountList 用户名集合
     */
    @Override
    public List<AccountPublicInfo> getAccountPublicInfosByLoginCredentials(List<String> accountList) throws NdUcSdkException {
        // The repository gives a wildcard list, which Java will not return as
        // List<AccountPublicInfo> without a cast or a copy.
        List<? extends AccountPublicInfo> accountPublicInfos = mAccountApiRepository.getAccountPublicInfosByLoginCredentials(accountList);

        // Callers get null rather than an empty list when CollectionsUtil.isEmpty reports no
        // results, so they must check for null.
        if (CollectionsUtil.isEmpty(accountPublicInfos)) {
            return null;
        } else {
            // Copying into a new ArrayList fixes the element type; for example, three repository
            // entries become a fresh three-element list.
            return new ArrayList<>(accountPublicInfos);
        }
    }

    /**
     * 获取用户公开信息
     *
     * @param loginCredential 用户名
     * @param requires        获取账号公开信息额外参数集合
     */
    @Override
    public AccountPublicInfo getAccountPublicInfoByLoginCredential(String loginCredential, Map<String, Object> requires)
            throws NdUcSdkException {
        return mAccountApiRepository.getAccountPublicInfoByLoginCredential(loginCredential, requires);
    }

    /**
     * 获取账号冻结时间
     *
     * @param accountId 账号id
     */
    @Override
    public long getAccountSuspendedTime(String accountId) throws NdUcSdkException {
        // The long value comes back unchanged, with no conversion of its unit in this layer.
        return mAccountApiRepository.getAccountSuspendedTime(accountId);
    }

    /**
     * 通过手机重置机构关联账号密码
     *
     * @param mobile   手机
     * @param password 密码
     * @param code     验证码
     */
    @Override
    public void resetOrgAccountPasswordByMobile(String orgId, String userCode, String mobile, String password, String code
            , Map<String, Object> requires)
            throws NdUcSdkException {
        mAccountApiRepository.resetOrgAccountPasswordByMobile(orgId, userCode, mobile, password, code, requires);
    }

    /**
     * 通过邮箱重置机构关联账号密码
     *
     * @param email    邮箱
     * @param password 密码
     * @param code     验证码
     */
    @Override
    public void resetOrgAccountPasswordByEmail(String orgId, String userCode, String email, String password, String code
            , Map<String, Object> requires)
            throws NdUcSdkException {
        mAccountApiRepository.resetOrgAccountPasswordByEmail(orgId, userCode, email, password, code, requires);
    }

    /**
     * 检查机构关联的号码是否匹配
     *
     * @param type 类型
     * @param data 数据
     */
    @Override
    public boolean checkOrgUserCodeMatchMobileOrEmail(String orgId, String userCode, int type, String data, Map<String, Object> requires)
            throws NdUcSdkException {
        // The type and data are forwarded unchanged to the repository's
        // checkOrgUserCodeMatchMobile, and this layer does no matching of its own.
        return mAccountApiRepository.checkOrgUserCodeMatchMobile(orgId, userCode, type, data, requires);
    }

    @Override
    public User getAccountPublicInfo(String uid, Map<String, Object> requires) throws NdUcSdkException {
        return mAccountApiRepository.getAccountPublicInfo(uid, requires);
    }

    @Override
    public List<? extends AccountRelation> getAccountRelationList(long uid, int relation, int page, Map<String,
            Object> requires) throws NdUcSdkException {
        // Unlike the batch public-info lookup, this result is returned as the repository gives it,
        // keeping its wildcard type and with no null-for-empty mapping.
        return mAccountApiRepository.getAccountRelationList(uid, relation, page, requires);
    }
}
