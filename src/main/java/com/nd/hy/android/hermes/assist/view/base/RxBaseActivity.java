/*
 * Base activity that sets its content from a layout id or from initViews, applies the stored
 * theme, joins one of two activity stacks and forwards resume and pause to the analytics agents.
 * Each stop records whether the app process is still in the foreground. If it is not, the
 * exception dialog is dismissed and this activity's next resume queries exception notifications
 * again. It also pins font scale to the default and adds toast, view lookup and launch helpers.
 */
package com.nd.hy.android.hermes.assist.view.base;

import android.app.ActivityManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.nd.hy.android.hermes.assist.analytics.AnalyticsHelper;
import com.nd.hy.android.hermes.assist.util.ExceptionNotificationUtils;
import com.nd.hy.android.hermes.assist.util.StackManagerUtil;
import com.nd.hy.android.hermes.assist.util.UCServerTimeUpdateUitls;
import com.nd.hy.android.hermes.assist.view.drawable.ThemeManager;
import com.nd.hy.android.hermes.assist.view.drawable.ToastUtil;
import com.nd.hy.android.hermes.frame.base.AppContextHolder;
import com.nd.hy.android.hermes.frame.view.AbsRxHermesActivity;

import java.util.List;

/**
 * <p>Title: RxBaseActivity</p>
 */
public abstract class RxBaseActivity extends AbsRxHermesActivity {

    // true: the activity is kept in the login stack instead of the assist stack
    protected boolean loginRequired = false;
    private boolean appInForeground = true;

    @Override
    protected void initContent(Bundle savedInstanceState) {
        int resId = getLayoutId();
        // A zero id means there is no layout resource, so the subclass must build its views in
        // initViews instead.
        if (resId != 0) {
            setContentView(resId);
        } else {
            initViews(savedInstanceState);
        }
    }

    protected void initViews(Bundle savedInstanceState) {

    }
    
    protected abstract int getLayoutId();

    @Override
    protected void initStack(Bundle savedInstanceState) {
        super.initStack(savedInstanceState);

        // Subclasses that handle their own theme can return false from needsThemeApply to skip
        // this step.
        if (needsThemeApply()) {
            ThemeManager.applyTheme(this);
        }
        // loginRequired must be set before this runs, for example in a field initializer, because
        // it decides which stack the activity joins.
        if (loginRequired) {
            StackManagerUtil.pushLoginActivity(this);
        } else {
            StackManagerUtil.pushAssistActivity(this);
        }
    }
    
    protected boolean needsThemeApply() {
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        //TODO 每次返回Activity（resume）时是否需要更新服务器时间？
        UCServerTimeUpdateUitls.updateUCServerTime();
        AnalyticsHelper.resume(this);
        com.nd.cloudatlas.CloudAtlasAgent.onResume(this);
        // appInForeground is false only when the last onStop found the app in the background, so
        // notifications are queried once on the return to the foreground.
        if (!appInForeground) {
            ExceptionNotificationUtils.queryExceptionNotifications(this, false);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsHelper.pause(this);
        com.nd.cloudatlas.CloudAtlasAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // A stop caused by moving to another activity of this app normally still finds the process
        // in the foreground, so nothing is dismissed.
        appInForeground = isAppInForeground();
        if (!appInForeground) {
            ExceptionNotificationUtils.dismissDialogNotification();
        }
    }

    @Override
    protected void onDestroy() {
         super.onDestroy();
    }

    protected void startActivity(Class<?> cls, Bundle extras, boolean newFinish) {
        ActivityStarter starter = activityStarter().setTargetClass(cls).setExtras(extras);
        // newFinish true closes this activity after launching cls, so
        // startActivity(SomeActivity.class, null, true) replaces the current screen.
        if (newFinish) {
            starter.finishOnStart().start();
        } else {
            starter.start();
        }
    }

    protected ActivityStarter activityStarter() {
        return new ActivityStarter(this);
    }

    protected void showToast(CharSequence text) {
        // Null or empty text is ignored, so callers may pass unchecked strings.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        ToastUtil.show(text);
    }

    protected void showToastById(int resId) {
        showToast(AppContextHolder.getString(resId));
    }

    @SuppressWarnings("unchecked")
    public final <E extends View> E getView(int id) {
        try {
            return (E) findViewById(id);
        } catch (ClassCastException ex) {
            android.util.Log.e("RxBaseActivity", "Could not cast View to concrete class.", ex);
            throw ex;
        }
    }

    // Resets the configuration to defaults so the system font scale is ignored
    @Override
    public Resources getResources() {
        // This runs on every resource lookup, so the defaults are applied again even if the
        // configuration changed in between.
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only a non-default font scale needs the reset; calling getResources applies the defaults
        // again before the superclass handles the change.
        if (newConfig.fontScale != 1.0f) {
            getResources();
        }
        super.onConfigurationChanged(newConfig);
    }
    
    private boolean isAppInForeground() {
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null || appProcesses.isEmpty()) {
          return false;
        }

        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The app counts as foreground only when a process with foreground importance has this
            // app's process name; another app in the foreground leaves the result false.
            if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                if (appProcess.processName.equals(getApplicationInfo().processName)) {
                    Log.d("@@@", "EntryActivity isRunningForeGround");
                    return true;
                }
            }
        }
        Log.d("@@@", "EntryActivity isRunningBackGround");
        return false;
    }
}
