/*
 * Keeps the app's sign-in state in a single enum instance. It reads the access token from the
 * account SDK's organisation user and stores a login-type integer in its own preference file.
 * Logout tears all of this down. init must run before any login-type method, because those methods
 * use the preference helper that init creates.
 */
package com.hy.up91.android.edu.service.auth;

import android.content.Context;
import android.text.TextUtils;

import com.hy.up91.android.edu.assistant.UserIdManager;
import com.hy.up91.android.edu.select.SpecialRecord;
import com.hy.up91.android.edu.service.cache.UserStudyRecord;
import com.nd.cloudatlas.StatsAgent;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.AssistSession;
import com.nd.hy.android.hermes.assist.view.drawable.ToastUtil;
import com.nd.hy.android.hermes.frame.base.AppContextHolder;
import com.nd.smartcan.commons.util.system.SharedPreferencesUtil;
import com.nd.uc.account.NdUc;
import com.nd.uc.account.NdUcSdkException;
import com.nd.uc.account.bean.MacToken;
import com.nd.uc.account.interfaces.ICurrentUser;

public enum AuthProvider {
    INSTANCE;

    private Context ctx;
    private boolean isLogin;
    /**
     * Created by init and null until then, so the login-type methods fail if called first.
     */
    private SharedPreferencesUtil mPreferencesUtil;

    public void init(Context appCtx) {
        this.ctx = appCtx.getApplicationContext();
        mPreferencesUtil = new SharedPreferencesUtil(AppContextHolder.getAppContext(),"userLoginType");
    }

    /**
     * Returns 0 when no type has been stored.
     */
    public Integer getLoginSolutionType(){
        return mPreferencesUtil.getInt("userLoginType",0);
    }
    public void cleanLoginSolutionType(){
        // Clears the whole "userLoginType" preference file, not just the one key.
        mPreferencesUtil.clear();
    }
    public void setLoginSolutionType(int type){
        mPreferencesUtil.putInt("userLoginType",type);
    }
    /**
     * Null when there is no organisation user or that user has no MAC token.
     */
    public String getUserAccessToken() {
        String accessToken = null;
        final ICurrentUser user = NdUc.getIAuthenticationManager().getOrgUser();
        final MacToken macToken = user == null ? null : user.getMacToken();
        if (macToken != null) {
            accessToken = macToken.getAccessToken();
        }
        return accessToken;
    }

    /**
     * A true result is cached and not rechecked until logout resets it; a false result re-reads
     * the token on every call.
     */
    public boolean isUserLogin() {
        if (!isLogin) {
            isLogin = !TextUtils.isEmpty(getUserAccessToken());
        }
        return isLogin;
    }

    public void logout() {
        // If the SDK logout throws, none of the later steps run, so the local user id, caches and
        // login type stay as they were.
        try {
            NdUc.getIAuthenticationManager().logout();
            isLogin = false;
            AssistSession.getInstance().setUserId(0L);
            UserIdManager.clearUserIdCache();
            AssistSession.getInstance().saveLoginInfo("", "", "");
            SpecialRecord.INSTANCE.setCurrentSpecial(null);
            cleanLoginSolutionType();
            // Runs after the resets above, so it loads the study record for whatever id the user
            // state reports at that point.
            UserStudyRecord.loadRecord(AssistModule.INSTANCE.getUserState().getUserId());
            StatsAgent.onLogout();
        } catch (NdUcSdkException e) {
            e.printStackTrace();
        }
    }

    protected void showMessage(CharSequence msg) {
        ToastUtil.show(msg);
    }
}
