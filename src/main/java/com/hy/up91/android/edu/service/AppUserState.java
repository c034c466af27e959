package com.hy.up91.android.edu.service;

import android.content.Context;
import android.content.Intent;

import com.hy.up91.android.edu.service.auth.AuthProvider;
import com.hy.up91.android.edu.view.user.GuideActivity;
import com.nd.hy.android.hermes.assist.AssistSession;
import com.nd.hy.android.hermes.assist.IUserState;
import com.nd.hy.android.hermes.assist.util.StackManagerUtil;

/**
 * The signed-in user of the app, for the shared modules: ids from the session, login from the
 * account service.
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

    @Override
    public int getCourseId() {
        return AssistSession.getInstance().getCourseId();
    }

    @Override
    public String getUserKey() {
        return String.valueOf(getUserId());
    }

    @Override
    public String getAccessToken() {
        return AuthProvider.INSTANCE.getUserAccessToken();
    }

    @Override
    public boolean isLoggedIn() {
        return AuthProvider.INSTANCE.isUserLogin();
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
