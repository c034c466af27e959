package com.nd.hy.android.hermes.assist;

import android.content.Context;

/**
 * The signed-in user as the app sees it; the app sets its implementation on {@link AssistModule}.
 */
public interface IUserState {

    long getUserId();

    int getUid();

    int getAccountId();

    int getCurrentId();

    int getCourseId();

    String getUserKey();

    String getAccessToken();

    boolean isLoggedIn();

    boolean isStepThreeRequired();

    void onLogout(Context context);
}
