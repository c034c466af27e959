/*
 * Wraps one LoginResponse as a logged-in user and sends account calls to the org-user or
 * person-user API repositories, using the uid parsed from the token as the target. Token fields
 * are exposed through a MacToken view that reads the token on each call. The calls that change the
 * password hand the server's returned token to the authentication manager's onTokenRenewed, which
 * stores it as this user's new token. Many operations throw a NOT_SUPPORTED exception without
 * sending any request, and subclasses can replace the repository that userApi returns.
 */
package com.nd.uc.account.internal;

import com.nd.uc.account.NdUc;
import com.nd.uc.account.NdUcSdkException;
import com.nd.uc.account.bean.ApplicationItem;
import com.nd.uc.account.bean.CurrentUserInfo;
import com.nd.uc.account.bean.Guardian;
import com.nd.uc.account.bean.MacToken;
import com.nd.uc.account.bean.NodePath;
import com.nd.uc.account.bean.PersonAccount;
import com.nd.uc.account.bean.ThirdAccount;
import com.nd.uc.account.bean.User;
import com.nd.uc.account.interfaces.ICurrentUser;
import com.nd.uc.account.internal.bean.response.auth.LoginResponse;
import com.nd.uc.account.internal.di.NdUcDagger;
import com.nd.uc.account.internal.net.OrgUserApiRepository;
import com.nd.uc.account.internal.net.PersonUserApiRepository;
import com.nd.uc.account.internal.util.ParamUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A logged-in user: the token the server gave at login (which signs the requests) and the calls
 * about the user's own account.
 */
public class CurrentUser implements ICurrentUser {

    /**
     * Final: a renewed token becomes a new CurrentUser inside AuthenticationManager, so code
     * holding this object keeps seeing the old token.
     */
    protected final LoginResponse mToken;

    public CurrentUser(LoginResponse token) {
        mToken = token;
    }

    public LoginResponse getLoginResponse() {
        return mToken;
    }

    /**
     * Looked up on each call; OrgUser overrides it with an injected repository.
     */
    protected OrgUserApiRepository userApi() {
        return NdUcDagger.instance.getApiRepositoryCmp().getOrgUserApiRepository();
    }

    protected PersonUserApiRepository personApi() {
        return NdUcDagger.instance.getApiRepositoryCmp().getPersonUserApiRepository();
    }

    /**
     * Returns the exception rather than throwing it, so callers write throw unsupported(...) and
     * every unsupported call shares one error code and message.
     */
    private static NdUcSdkException unsupported(String what) {
        return new NdUcSdkException("NDUC/NOT_SUPPORTED", what + " is not offered by this account client");
    }

    @Override
    public long getCurrentUserId() {
        // The uid string is parsed on each call; a null or non-numeric uid throws
        // NumberFormatException, which every call that uses the uid inherits.
        return Long.parseLong(mToken.getUid());
    }

    @Override
    public String getAccountType() {
        return mToken.getAccountType();
    }

    @Override
    public MacToken getMacToken() {
        // The view holds no copies and reads mToken on each call.
        return new MacToken() {
            @Override
            public String getAccessToken() {
                return mToken.getAccessToken();
            }

            @Override
            public String getRefreshToken() {
                return mToken.getRefreshToken();
            }

            @Override
            public String getMacKey() {
                return mToken.getMacKey();
            }

            @Override
            public String getMacAlgorithm() {
                return mToken.getMacAlgorithm();
            }

            @Override
            public long getExpireAt() {
                return mToken.getExpireAt();
            }

            @Override
            public long getServiceTime() {
                // This is the server time stamped into the token at login, unlike
                // CurrentUser.getServiceTime, which is the device clock plus the tracked offset.
                return mToken.getServerTime();
            }

            @Override
            public String getSourceTokenAccountType() {
                return mToken.getSourceTokenAccountType();
            }

            @Override
            public int getPswChangeRegularlyClaim() {
                return mToken.getPswChangeRegularlyClaim();
            }
        };
    }

    @Override
    public CurrentUserInfo getCurrentUserInfo() throws NdUcSdkException {
        return personApi().getUser(getCurrentUserId());
    }

    @Override
    public CurrentUserInfo getCurrentUserInfo(Map<String, Object> ext) throws NdUcSdkException {
        // Issues the same request as the no-argument form.
        return getCurrentUserInfo();
    }

    @Override
    public CurrentUserInfo getCurrentUserInfoDegrade(Map<String, Object> ext) throws NdUcSdkException {
        return getCurrentUserInfo();
    }

    @Override
    public String getAvatarUrl(int size) {
        // Built from the configured base URL without a request: a base B, uid 42 and size 80 give
        // "B/users/42/avatar?size=80".
        return NdUc.getConfigurationParams().getBaseUrl() + "/users/" + mToken.getUid() + "/avatar?size=" + size;
    }

    @Override
    public long getServiceTime() {
        // Uses the authentication manager's offset clock, which is shared by all users.
        return NdUc.getIAuthenticationManager().getServiceTime();
    }

    @Override
    public String getLoginToken() {
        return mToken.getAccessToken();
    }

    @Override
    public PersonAccount getPersonAccountWithOrgUser() throws NdUcSdkException {
        return userApi().getPersonAccountWithOrgUser(getCurrentUserId());
    }

    @Override
    public Guardian getAccountGuardian() throws NdUcSdkException {
        return userApi().getOrgUserGuardian(getCurrentUserId());
    }

    @Override
    public void updateMobile(String mobile, String oldId, String code, String newId) throws NdUcSdkException {
        throw unsupported("updateMobile");
    }

    @Override
    public boolean isInitialPassword() throws NdUcSdkException {
        return userApi().isInitialPassword(getCurrentUserId());
    }

    @Override
    public void updateUserName(String userName) throws NdUcSdkException {
        Map<String, Object> params = new HashMap<>();
        params.put("user_name", userName);
        // The user name is sent as a one-key update through updateUserInfo.
        userApi().updateUserInfo(getCurrentUserId(), params);
    }

    @Override
    public void updateNickName(String nickName) throws NdUcSdkException {
        Map<String, Object> params = new HashMap<>();
        params.put("nick_name", nickName);
        userApi().updateNickName(getCurrentUserId(), params);
    }

    @Override
    public void updatePassword(String oldPassword, String newPassword) throws NdUcSdkException {
        // The token the server returns goes to onTokenRenewed, which fills a missing account type
        // from this user and stores the token; a null response leaves the stored token unchanged.
        NdUcDagger.instance.getNdUcCmp().getAuthenticationManager()
                .onTokenRenewed(this, userApi().updatePassword(getCurrentUserId(), oldPassword, newPassword));
    }

    @Override
    public void updateUserInfo(Map<String, Object> jsonInfo) throws NdUcSdkException {
        userApi().updateUserInfo(getCurrentUserId(), jsonInfo);
    }

    @Override
    public String generateUCKey() {
        // Returns the token of the manager's current user, which is the org user when there is
        // one, even if this object is the person user.
        return NdUc.getIAuthenticationManager().generateUCKey();
    }

    @Override
    public void resetInitialPassword(String password) throws NdUcSdkException {
        NdUcDagger.instance.getNdUcCmp().getAuthenticationManager()
                .onTokenRenewed(this, userApi().resetInitialPassword(getCurrentUserId(), password));
    }

    @Override
    public void sendSmsCodeToMobile(String mobile) throws NdUcSdkException {
        // Passes type 2 and no extras, so identify_code is sent as null.
        sendSmsCodeToMobile(mobile, 2, null);
    }

    @Override
    public void sendSmsCodeToMobile(String mobile, int type, Map<String, Object> ext) throws NdUcSdkException {
        // identify_code is read from ext and is null when absent.
        userApi().sendSmsCodeToMobile(getCurrentUserId(), ParamUtil.getString(ext, "identify_code", null), type);
    }

    @Override
    public Guardian getGuardian() throws NdUcSdkException {
        return userApi().getGuardian(getCurrentUserId());
    }

    @Override
    public void bindGuardian(int verificationType, int guardianType, String mobile, String verificationCode,
                             String email, Map<String, Object> params) throws NdUcSdkException {
        throw unsupported("bindGuardian");
    }

    @Override
    public void checkGuardian() throws NdUcSdkException {
        userApi().checkGuardian(getCurrentUserId());
    }

    @Override
    public void unbindGuardian(int role) throws NdUcSdkException {
        throw unsupported("unbindGuardian");
    }

    @Override
    public void updateGuardian(int guardianType, int guardianInfoId, String mobile, String verificationCode,
                               String email, Map<String, Object> params) throws NdUcSdkException {
        throw unsupported("updateGuardian");
    }

    @Override
    public void updateEmail(int emailType, String email, String name, Map<String, Object> others) throws NdUcSdkException {
        throw unsupported("updateEmail");
    }

    @Override
    public void unbindEmail() throws NdUcSdkException {
        userApi().unbindEmail(getCurrentUserId());
    }

    @Override
    public void bindThirdAccount(String type, String id, String name) throws NdUcSdkException {
        throw unsupported("bindThirdAccount");
    }

    @Override
    public void bindThirdAccount(String type, String id, String name, String nickName) throws NdUcSdkException {
        // The nickname is dropped, and the call ends in the unsupported exception of the
        // three-argument form.
        bindThirdAccount(type, id, name);
    }

    @Override
    public void unbindThirdAccount(String type, String id, String name) throws NdUcSdkException {
        throw unsupported("unbindThirdAccount");
    }

    @Override
    public List<ApplicationItem> getApplicationItems(int offset, int limit, int sort) throws NdUcSdkException {
        throw unsupported("getApplicationItems");
    }

    @Override
    public void cancelApplication(String taskId) throws NdUcSdkException {
        throw unsupported("cancelApplication");
    }

    @Override
    public List<ThirdAccount> getBoundThirdAccounts() throws NdUcSdkException {
        // Copied into a new list typed as ThirdAccount.
        return new ArrayList<ThirdAccount>(userApi().getBoundThirdAccounts(getCurrentUserId()));
    }

    @Override
    public void authRealNameByMobile(String relName, String idNumber, String mobile, Map<String, Object> others)
            throws NdUcSdkException {
        // The country code and SMS code come from others and are null when absent.
        userApi().authRealNameByMobile(getCurrentUserId(), mobile, ParamUtil.getString(others, "country_code", null),
                ParamUtil.getString(others, "sms_code", null));
    }

    @Override
    public void checkMobile(String mobile) throws NdUcSdkException {
        throw unsupported("checkMobile");
    }

    @Override
    public void validMobile(String mobile, int code, Map<String, Object> params) throws NdUcSdkException {
        throw unsupported("validMobile");
    }

    @Override
    public List<User> getAssociateUsers(int offset, int limit, Map<String, Object> others) throws NdUcSdkException {
        // Uses the account id from the token rather than the uid, parsed the same way and failing
        // the same way.
        return new ArrayList<User>(personApi().getAssociateUsers(Long.parseLong(mToken.getAccountId()), offset, limit, others));
    }

    @Override
    public List<ApplicationItem> getApplicationItems(List<String> taskids) throws NdUcSdkException {
        throw unsupported("getApplicationItems");
    }

    @Override
    public List<Guardian> getAssociateUsersGuardian(int offset, int limit) throws NdUcSdkException {
        throw unsupported("getAssociateUsersGuardian");
    }

    @Override
    public void copyGuardian(long id) throws NdUcSdkException {
        userApi().copyGuardian(getCurrentUserId(), id);
    }

    @Override
    public long getClientLoginTime() {
        // The client login time comes from the token, so a renewed token carries its own value.
        return mToken.getClientLoginTime();
    }

    @Override
    public List<NodePath> getNodePaths() throws NdUcSdkException {
        throw unsupported("getNodePaths");
    }
}
