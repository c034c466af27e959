/*
 * Holds the signed-in user's state: the cached User, MAC token, login time and third-party login
 * parameters and info. It also wraps the user-center calls made for that user. Reads go through
 * the user DAO or REST resources keyed by the stored uid. Profile-field updates go through the
 * private updateUserInfo(String), which calls the manager proxy and evicts the user's cache entry;
 * their callers then reload with a forced getUserInfo. Many methods dereference mUser directly, so
 * a user must be set before they are called.
 */
package com.nd.smartcan.accountclient;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.nd.smartcan.accountclient.core.AccountException;
import com.nd.smartcan.accountclient.core.LoginResult;
import com.nd.smartcan.accountclient.core.MacToken;
import com.nd.smartcan.accountclient.core.Role;
import com.nd.smartcan.accountclient.core.User;
import com.nd.smartcan.accountclient.dao.UCDaoFactory;
import com.nd.smartcan.accountclient.model.RoleList;
import com.nd.smartcan.accountclient.thirdLogin.userInterface.IThirdLoginParam;
import com.nd.smartcan.accountclient.thirdLogin.userInterface.IThirdPlatformLoginInfo;
import com.nd.smartcan.accountclient.utils.UCUserCacheManager;
import com.nd.smartcan.commons.util.language.Json2Std;
import com.nd.smartcan.commons.util.language.MapHelper;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.core.restful.ClientResource;
import com.nd.smartcan.core.restful.ResourceException;
import com.nd.smartcan.frame.exception.DaoException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public final class CurrentUser implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized instances readable when the class changes in
     * compatible ways.
     */
    static final long serialVersionUID = 6379254310501056778L;
    private static final String TAG = "CurrentUser";
    private User mUser;
    private MacToken mMacToken;    
    private long mLoginTime;
    private IThirdLoginParam mTLParam;//第三方登录传入的参数
    private IThirdPlatformLoginInfo mTPLoginInfo;//第三方登录后平台返回的信息
    private final static String SLASH_DIR = "/";
    private final static String QUOTATION = "\"";
    public void setTPLoginParam(IThirdLoginParam tpLoginParam) {
    	this.mTLParam = tpLoginParam;
    }
    
    public IThirdLoginParam getThirdLoginParam(){
    	return mTLParam;
    }
    
    public void setTPLoginInfo(IThirdPlatformLoginInfo tpLoginInfo) {
    	this.mTPLoginInfo = tpLoginInfo;
    }
    
    public IThirdPlatformLoginInfo getTPLoginInfo(){
    	return mTPLoginInfo;
    }
    
    /**
     * 获得用户信息
     * 
     * @return 用户信息
     * @throws AccountException
     */
    public User getUserInfo() throws AccountException {
        return getUserInfo(false);
    }
    
    /**
     * 获得用户信息
     * 
     * @param isForcedUpdate 是否需要与服务器同步中信息
     * @return 用户信息
     * @throws AccountException
     */
    public User getUserInfo(boolean isForcedUpdate) throws AccountException {
    	// Passes an empty realm to the realm-aware overload.
    	return getUserInfo("", isForcedUpdate);
    }
    
    /**
     * 获得用户信息
     * 
     * @param realm 子系统标识
     * @param isForcedUpdate 是否需要与服务器同步中信息
     * @return 用户信息，当前没有有效用户时返回NULL
     * @throws AccountException
     */
    public User getUserInfo(String realm, boolean isForcedUpdate) throws AccountException 
    {
        User user;
        // A missing user or a uid of 0 counts as no valid user and returns null without calling
        // the DAO.
        if (mUser != null && mUser.getUid() != 0) {
            try {
                // The DAO result replaces mUser, so later getUser calls see the refreshed object.
                mUser = UCDaoFactory.getInstance().newUserDao(false).get(mUser.getUid(), realm, isForcedUpdate);
                user = mUser;
            } catch (DaoException e) {
                // A DAO failure becomes an AccountException that keeps its status and extra error
                // info.
                throw toAccountException(e);
            }
        } else {
            user = null;
        }
        return user;
    }
    
	/**
	 * 直接获取当前用户的信息，不推荐使用 用当前用户信息不一致时，请使用getUserInfo方法
	 * 
	 * @return User
	 */
	@Deprecated
	public User getUser() {
		return mUser;
	}

	/**
	 * 直接设置当前用户的信息，不推荐使用
	 * @param user
	 */
	@Deprecated
	public void setUserInfo(User user) {
		this.mUser = user;
	}
	
	/**
	 * 获取用户登录时间
	 * 
	 * @return 用户登录时间
	 */
	public long getLoginTime() {
	    return mLoginTime;
	}

	/**
	 * 设置用户登录时间
	 * 
	 * @param loginTime
	 *            用户登录时间
	 */
	public void setLoginTime(long loginTime) {
	    mLoginTime = loginTime;
	}
	    
	/**
     * 获取Token刷新时间
     * 
     * @return Token刷新时间
     */
    public Date getRefreshTokenTime() {
        // Without a token this returns the epoch date.
        return mMacToken == null ? new Date(0) : mMacToken.getCurrentTime();
    }

    /**
     * 获得Access Token
     * 
     * @return Access Token
     */
    public MacToken getMacToken() {
        return mMacToken;
    }
    
	/**
	 * 设置Access Token
	 * 
	 * @param token Access Token
	 */
    public void setMacToken(MacToken token) {
        mMacToken = token;
    }

    /**
     * 获得用户角色信息
     * 
     * @param realm 子系统标识
     * @return 用户角色列表
     * @throws ResourceException
     */
    public List<Role> getRoles(String realm) throws ResourceException {
        List<Role> roleList;
        if (mUser != null && mUser.getUid() != 0) {
            ClientResource cr = new ClientResource(
                    "${UCBaseUrl}users/${user_id}/roles?realm=${realm}");
            cr.bindArgument("user_id", mUser.getUid());
            cr.bindArgument("realm", realm);
            RoleList roles = cr.get(RoleList.class);
            roleList = roles != null ? roles.getItems() : new ArrayList<Role>();
        } else {
            roleList = new ArrayList<Role>();
        }
        return roleList;
    }
    
    /**
     * 修改手机号码
     * 
     * @param region 区域号码
     * @param mobile 手机号码
     * @param msgCode 手机号码验证码
     * @throws IllegalArgumentException
     * @throws AccountException
     */
    public void updateMobile(String region, String mobile, String msgCode)
            throws IllegalArgumentException, AccountException {
    	// Delegates with an empty ticket.
    	updateMobile(region, mobile, msgCode, "");
    }
    
    /**
     * 修改手机号码
     * 
     * @param region 区域号码
     * @param mobile 手机号码
     * @param msgCode 手机号码验证码
     * @throws IllegalArgumentException
     * @throws AccountException
     */
    public void updateMobile(String region, String mobile, String msgCode, String ticket)
            throws IllegalArgumentException, AccountException {
        // Reads the uid from mUser, so a current user must be set.
        UCManager.getInstance().getUCManagerProxy().updateMobile(mUser.getUid(), region, mobile, msgCode, ticket);
    }
    
    /**
     * 修改手机号码（无需验证码）
     * 
     * @param region 区域号码
     * @param mobile 手机号码
     * @throws IllegalArgumentException
     * @throws AccountException
     */
    public void updateMobile(String region, String mobile)
            throws IllegalArgumentException, AccountException {
    	// Sends a null message code, which reaches the four-argument overload with an empty
    	// ticket.
    	updateMobile(region, mobile, null);
    }
    
    /**
     * 获得用户绑定的手机号
     * @return 用户绑定的手机号
     * @throws ResourceException 
     */
    public String getMobile() throws ResourceException {
    	String strRet = "";
        String strUrl = "${UCBaseUrl}users/" + mUser.getUid() + "/mobile";
        ClientResource cr = new ClientResource(strUrl);
        // An empty response, a JSON null "mobile" or unparseable JSON all yield ""; parse errors
        // are only logged.
        String strMsg = cr.get();
        if (!TextUtils.isEmpty(strMsg)) {
            JSONObject jsonMsg;
            try {
                jsonMsg = new JSONObject(strMsg);
                strRet = jsonMsg.isNull("mobile") ? "" : jsonMsg.getString("mobile");
            } catch (JSONException e) {
                Logger.w(TAG, e.getMessage());
            }
        }
        return strRet;
    }
    
    /**
     * 修改密码
     * 
     * @param oldPassword 原密码
     * @param newPassword 新密码
     * @return 修改密码是否成功
     * @throws IllegalArgumentException 
     * @throws AccountException 
     */
    public boolean updatePassword( String oldPassword, String newPassword )
            throws IllegalArgumentException, AccountException {
        try {
            LoginResult loginResult = UCManager.getInstance().getUCManagerProxy()
                    .updatePassword(mUser.getUid(), oldPassword, newPassword);
            // Passes the LoginResult returned by the password change to the manager, with null for
            // the other two arguments. The method returns true only when no exception was thrown.
            UCManager.getInstance().convertLoginResultToCurUser(loginResult, null, null );
        } catch (ResourceException e) {
            Logger.w(TAG, e.getMessage());
            throw toAccountException(e);
        }
        return true;
    }

    /**
     * 修改用户名
     * 
     * @param UserName 用户名称
     * @throws IllegalArgumentException 
     * @throws AccountException 
     */
    public void updateUserName(String UserName) throws IllegalArgumentException, AccountException {
        if (TextUtils.isEmpty(UserName)) 
        {
        	//必传字段不能为空
        	throw new IllegalArgumentException();
        }
        Map<String, Object> params = new HashMap<String, Object>();
        // Jackson serializes this as {"user_name":...}, and the forced reload after the update
        // refreshes mUser.
        params.put("user_name", UserName);
        updateUserInfo(params);
        getUserInfo(true);
    }
    
    /**
     * 修改昵称
     * 
     * @param nickName 新的昵称
     * @throws AccountException 
     */
    public void updateUserNickName(String nickName) throws AccountException
    {
        if (TextUtils.isEmpty(nickName)) 
        {
        	//必传字段不能为空
        	throw new IllegalArgumentException();
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("nick_name", nickName);
        updateUserInfo(params);
        getUserInfo(true);
    }
    
	/**
	 * 设置多个子系统的扩展信息
	 * 
	 * @param realm 子系统标识，为空时只更新机构扩展信息
	 * @param updateField {key1:value1,key2:value2}，key的前缀如果是org.表示为机构扩展信息，其他为realm子系统扩展信息
	 * @return 是否成功
	 * @throws AccountException
	 */
	public boolean updateUserExInfo(String realm, Map<String, String> updateField) throws AccountException
	{
		// A null map is rejected. An empty map still sends "{}".
		if (updateField == null)
		{
			throw new IllegalArgumentException();
		}
		
		// Example with realm "app": key "org.dept" goes to orgMap as "dept", and key "score" goes
		// to realmMap and is written as "app.score". With an empty realm, keys without the prefix
		// are dropped.
		Set<String> realm_keys = updateField.keySet();
		Map<String, String> realmMap = new HashMap<String, String>();
		Map<String, String> orgMap = new HashMap<String, String>();
		
		String realm_org_exinfo = "org.";//机构扩展前缀

		/*如果key以org.开始，则为org_exinfo的扩展，否则为realm_exinfo的扩展*/
		for (String field : realm_keys)
		{
			if (field.startsWith(realm_org_exinfo))
			{
				// replaceFirst takes a regex, but the key starts with "org.", so the first match
				// is at index 0 and exactly the prefix is removed.
				orgMap.put(field.replaceFirst(realm_org_exinfo, ""), updateField.get(field));
			}
			else
			{
				if (!TextUtils.isEmpty(realm))
				{
					realmMap.put(field, updateField.get(field));
				}
			}
		}
		
		StringBuilder realmFieldBuilder = new StringBuilder();
		StringBuilder orgFieldBuilder = new StringBuilder();
		
		if (realmMap.size() > 0)
		{
			Set<String> keys = realmMap.keySet();
			
			for (String key : keys)
			{
				// Writes each entry as "realm.key":"value" with backslashes and quotes escaped. A
				// null value is appended by StringBuilder as the text null inside the quotes.
				realmFieldBuilder.append(QUOTATION).append(escapeJson(realm)).append(".").append(escapeJson(key)).append(QUOTATION).append(":")
						.append(QUOTATION).append(escapeJson(realmMap.get(key))).append(QUOTATION).append(",");
			}
				
			// The size check guarantees at least one trailing comma to remove.
			realmFieldBuilder.deleteCharAt(realmFieldBuilder.length() - 1);
		}
		
		if (orgMap.size() > 0)
		{
			Set<String> keys = orgMap.keySet();
			for (String key : keys)
			{
				// 组成字符串{org_exinfo:{key:value,...}}的字段
				orgFieldBuilder.append(QUOTATION).append(escapeJson(key)).append(QUOTATION).append(":").append(QUOTATION)
						.append(escapeJson(orgMap.get(key))).append(QUOTATION).append(",");
			}
			// 去掉最后一个字符","
			orgFieldBuilder.deleteCharAt(orgFieldBuilder.length() - 1);
		}
		
		StringBuilder builder = new StringBuilder();
		builder.append("{");
		if (realmMap.size() > 0)
		{
			// Adds the separating comma only when an org object follows, giving for example
			// {"realm_exinfo":{"app.score":"9"},"org_exinfo":{"dept":"x"}}.
			builder.append("\"realm_exinfo\":{").append(realmFieldBuilder).append(orgMap.size() > 0 ? "}," : "}");
		}
		if (orgMap.size() > 0)
		{
			builder.append("\"org_exinfo\":{").append(orgFieldBuilder).append("}");
		}
		builder.append("}");
		
		updateUserInfo(builder.toString());
		// Reloads for this realm so mUser holds the updated extension info.
		getUserInfo(realm, true);

		return true;
	}

	// 转义JSON字符串中的反斜杠和双引号
	private static String escapeJson(String value)
	{
		if (value == null)
		{
			return null;
		}
		// Backslashes are doubled first so the backslashes added before quotes are not doubled
		// again. For example, a"b becomes a\"b.
		return value.replace("\\", "\\\\").replace(QUOTATION, "\\\"");
	}
	
    private User updateUserInfo(String updateFieldJson) throws AccountException
    {
        try {
            User user = UCManager.getInstance().getUCManagerProxy().updateUserInfo(mUser.getUid(), updateFieldJson);
            // Evicts the cached copy so the next read fetches the updated user.
            UCUserCacheManager.getInstance().removeUserInfoWithUid(mUser.getUid());
            return user;
        } catch (ResourceException e) {
            Logger.w(TAG, "updateUserInfo:" + e.getMessage());
            throw toAccountException(e);
        }
    }
	
	private User updateUserInfo(Map<String, Object> updateFields) throws AccountException {
		try {
			// If serialization fails, the error is only logged and null is returned without a
			// server call.
			String updateFieldJson = Json2Std.getObectMapper().writeValueAsString(updateFields);
			return updateUserInfo(updateFieldJson);
		} catch (JsonProcessingException e) {
			Logger.e(TAG, "updateUserInfo:" + e.getMessage());
		}
		return null;
	}
	
	/**
	 * 更新子系统扩展信息
	 * 
	 * @param updateField
	 *            扩展信息
	 * @return 是否成功
	 * @throws AccountException
	 */
	public boolean updateRealmExInfo(Map<String, String> updateField)
			throws AccountException {
		// A null or empty map returns false and makes no request.
		if (updateField == null || updateField.isEmpty()) {
			return false;
		}
		String key = "realm_exinfo";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put(key, updateField);
		updateUserInfo(params);
		Set<String> realms = updateField.keySet();
		List<String> list = new ArrayList<String>();
		for (String realm : realms) {
			// Keys are read as realm.field, with the realm before the last dot. "app.sub.score"
			// gives "app.sub", and keys with no dot or a leading dot are skipped. The list removes
			// duplicates, so each realm is reloaded once.
			int index = realm.lastIndexOf(".");
			if (index < 1) {
				continue;
			}
			String keyRealm = realm.substring(0, index);
			if (!list.contains(keyRealm)) {
				list.add(keyRealm);
			}
		}
		for (String string : list) {
			getUserInfo(string, true);
		}
		return true;
	}
    
    private static AccountException toAccountException(ResourceException e) {
        // Both converters keep the status and extra error info of the original exception.
        return new AccountException(e.getStatus(), e.getExtraErrorInfo());
    }
    
    private static AccountException toAccountException(DaoException e) {
        return new AccountException(e.getStatus(), e.getExtraErrorInfo());
    }

    /**
     * 设置当前用户所在组织的当前节点
     * @param nodeId 节点Id
     * @return 成功时返回用户对象，获取不到用户信息时返回NULL
     * @throws DaoException 
     * @throws AccountException 
     */
	public User setCurrentNode(long nodeId) throws DaoException, AccountException {
		User res = null;
		// A forced reload runs first, so org_id comes from fresh org extension info; a missing
		// org_id defaults to 0.
		User user = getUserInfo(true);
		if (user != null) {
			Map<String, Object> orgExInfo = user.getOrgExInfo();
			long userId = user.getUid();
			long orgId = MapHelper.getLongValueByKey(orgExInfo,
					"org_id", 0);
			res = UCDaoFactory.getInstance().newUserDao().setCurrentNode(userId, orgId, nodeId);
		}
		return res;
	}
	
	/**
	 * 获取关联账号
	 * @return 关联账号列表
	 */
	public List<Long> getAssociateUsers()
	{
	    // Returns the field itself, which starts empty; no method here adds to it.
	    return mAssociateUsers;
	}
    
    private List<Long> mAssociateUsers = new ArrayList<Long>();

	  /**
     * 绑定邮箱
     * 
     * @param email 邮箱账号
     */
    public void bindEmail(String email) throws ResourceException
    {
    	  //添加请求的url
        final ClientResource request=new ClientResource("${UCBaseUrl}/users/${user_id}/email");
        //设置请求参数
        request.addField("email", email);
        // getUser returns mUser unchanged, so a current user must be set.
        request.bindArgument("user_id", getUser().getUid());
        request.put();
    }
	
	/**
     * 解除绑定邮箱
     */
    public void unbindEmail() throws ResourceException
    {
        final ClientResource request=new ClientResource("${UCBaseUrl}/users/${user_id}/email");
        request.bindArgument("user_id", getUser().getUid());
        // Sends a DELETE to the same email path that bindEmail writes with PUT.
        request.delete();
    }
}
