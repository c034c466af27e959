/*
 * A single enum instance registers itself as the application's activity lifecycle callback, keeps
 * a stack of created activities and tracks whether the app is in the background. Nothing is
 * tracked until init is called with a context whose application context is an Application. Until
 * then the stack stays empty and the background flag stays true. Created activities are pushed and
 * destroyed ones removed. Resume clears the background flag and pause sets it. closeAllActivitys
 * finishes every tracked activity except those whose simple class name matches one of the two
 * login names.
 */
package com.nd.sdp.android.common.res.singleton;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import androidx.annotation.NonNull;

import com.nd.smartcan.commons.util.logger.Logger;

import java.util.Stack;

/**
 * activity的生命周期管理
 *
 * 1、记录当前是否在后台；判断应用逻辑
 * 2、管理 activity 的生命周期
 *
 * 本类会监控所有的 activity ,请不要长时间持有 activity
 */
public enum CommonActivityStackManager implements Application.ActivityLifecycleCallbacks {
    INSTANCE;
    private static final String sUC_LOGIN_ACTIVITY = "UcLoginActivity";
    private static final String sSTAR_LOGIN_ACTIVITY = "LoginUserActivity";
    private boolean mAppSentToBackground = true;//当前应用是在前台或后台，默认在后台
    private final Stack<Activity> mActivityStack = new Stack<>();

    CommonActivityStackManager() {
    }

    public void init(Context pContext) {
        Context lAppContext = pContext.getApplicationContext();
        if (lAppContext instanceof Application) {
            ((Application) lAppContext).registerActivityLifecycleCallbacks(this);
        }
    }

    @NonNull
    public Stack<Activity> getActivityStack() {
        // Returns the live stack, not a copy, so any change a caller makes alters what is tracked.
        return mActivityStack;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        mActivityStack.push(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        mAppSentToBackground = false;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        mAppSentToBackground = true;
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Removes by equality. An activity that was never pushed, for example one created before
        // init, leaves the stack unchanged.
        mActivityStack.remove(activity);
    }

    public boolean isAppSentToBackground() {
        return mAppSentToBackground;
    }

    /**
     * 关闭所有的 activity
     */
    public void closeAllActivitys() {
        if (!mActivityStack.isEmpty()) {
            // Iterates over a copy, so removals made by onActivityDestroyed while the loop runs
            // cannot disturb the iteration.
            Stack<Activity> closedStack = new Stack<>();
            closedStack.addAll(mActivityStack);
            for (Activity lActivity : closedStack) {
                if (lActivity != null) {
                    String lName = lActivity.getClass().getSimpleName();
                    // Matches on the simple class name only, so a class with either name in any
                    // package is kept open.
                    if(sUC_LOGIN_ACTIVITY.equals(lName) || sSTAR_LOGIN_ACTIVITY.equals(lName)){
                        //登录的 activity ,不关闭
                        continue;
                    }
                    Logger.d("CommonActivityStackManager", "close " + lName);
                    lActivity.finish();
                }
            }
            closedStack.clear();
        }
    }

}
