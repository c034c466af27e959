package com.hy.up91.android.edu.service;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.hy.up91.android.edu.service.cache.UserStudyRecord;
import com.hy.up91.android.edu.view.user.GuideActivity;
import com.nd.hy.android.hermes.assist.AssistSession;
import com.nd.hy.android.hermes.assist.IUserState;
import com.nd.hy.android.hermes.assist.util.StackManagerUtil;
import com.nd.uc.account.NdUc;
import com.nd.uc.account.bean.MacToken;
import com.nd.uc.account.interfaces.ICurrentUser;

/**
 * The signed-in user of the app, for the shared modules: ids from the session, the login (token)
 * from the account service's current user.
 */
public class AppUserState implements IUserState {

    @Override
    public long getUserId() {
        return AssistSession.getInstance().getUserId();
    }

    @Override
    public int getUid() {
        return AssistSession.getInstance().getUid();
    }

    @Override
    public int getAccountId() {
        return AssistSession.getInstance().getAccountId();
    }

    @Override
    public int getCurrentId() {
        return AssistSession.getInstance().getCourseId();
    }

    /** The course the user studies (their study record, else the app's default course). */
    @Override
    public int getCourseId() {
        return UserStudyRecord.getCurrentCourseId();
    }

    @Override
    public String getUserKey() {
        return String.valueOf(getUserId());
    }

    /** The access token of the account service's current user; null while nobody is signed in. */
    @Override
    public String getAccessToken() {
        ICurrentUser user = NdUc.getIAuthenticationManager().getCurrentUser();
        MacToken token = user == null ? null : user.getMacToken();
        return token == null ? null : token.getAccessToken();
    }

    @Override
    public boolean isLoggedIn() {
        return !TextUtils.isEmpty(getAccessToken());
    }

    /** The login screens have no third step (binding a phone) in this app. */
    @Override
    public boolean isStepThreeRequired() {
        return false;
    }

    /** After a logout only the guide, with its login entry, stays open. */
    @Override
    public void onLogout(Context context) {
        if (context instanceof GuideActivity) {
            return;
        }
        StackManagerUtil.clearAllActivitys();
        Intent intent = new Intent(context, GuideActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
