package com.up591.android;

import android.content.Context;

import com.nd.hy.android.hermes.assist.IUserState;

/** A signed-in student (user 100, course 5), as the app sets it once the user logs in. */
public class SignedInStudent implements IUserState {
    public long getUserId() { return 100; }
    public int getUid() { return 100; }
    public int getAccountId() { return 100; }
    public int getCurrentId() { return 100; }
    public int getCourseId() { return 5; }
    public String getUserKey() { return "key"; }
    public String getAccessToken() { return "token"; }
    public boolean isLoggedIn() { return true; }
    public boolean isStepThreeRequired() { return false; }
    public void onLogout(Context context) { }
}
