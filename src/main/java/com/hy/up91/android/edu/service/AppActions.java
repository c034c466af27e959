/*
 * Abstract LogConfig implementation whose action overrides start activities. setDebug opens
 * registration, reset opens the inner login screen and flush opens settings. init restarts the app
 * at the guide screen after clearing the activity stack. The getters return logging settings from
 * AppConfig, except getLogLevel, which returns the current course id from UserStudyRecord. The
 * rest of the LogConfig contract is left to subclasses such as UserSession.
 */
package com.hy.up91.android.edu.service;

import android.content.Context;
import android.content.Intent;

import com.hy.up91.android.edu.base.constants.AppConfig;
import com.hy.up91.android.edu.service.cache.UserStudyRecord;
import com.nd.ui.activity.SettingsActivity;
import com.hy.up91.android.edu.view.user.AucLoginActivity;
import com.hy.up91.android.edu.view.user.GuideActivity;
import com.nd.sdp.uc.ui.activity.UcRegisterActivity;
import com.nd.hy.android.hermes.assist.log.LogConfig;
import com.nd.hy.android.hermes.assist.util.StackManagerUtil;
import com.nd.hy.android.hermes.frame.base.AppContextHolder;

public abstract class AppActions implements LogConfig {

    @Override
    public void setDebug(boolean enabled) {
        Intent intent = new Intent(AppContextHolder.getContext(), UcRegisterActivity.class);
        // Needed because the activity is started from the application context rather than from an
        // Activity, and Android refuses such starts without a new task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The enabled argument travels to the registration screen as this extra.
        intent.putExtra("IS_INNER_REGISTER", enabled);
        AppContextHolder.getContext().startActivity(intent);
    }

    @Override
    public void reset() {

        Intent intent = new Intent(AppContextHolder.getContext(), AucLoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("IS_INNER_LOGIN", true);
        AppContextHolder.getContext().startActivity(intent);


    }

    @Override
    public void flush() {
        Intent intent = new Intent(AppContextHolder.getContext(), SettingsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContextHolder.getContext().startActivity(intent);
    }

    @Override
    public void init(Context context) {
        // Already on the guide screen, so clearing the stack and relaunching it would only restart
        // itself.
        if(context instanceof GuideActivity) return;
        // The stack is cleared before the guide starts. The caller's context is used to start it,
        // so no NEW_TASK flag is set here.
        StackManagerUtil.clearAllActivitys();
        Intent intent = new Intent(context,GuideActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getLogLevel() {
        // Returns the current course id as the level value, with no mapping.
        return UserStudyRecord.getCurrentCourseId() ;
    }

    @Override
    public String getLogDir() {
        return AppConfig.LOG_DIR;
    }

    @Override
    public String getLogPrefix() {
        return AppConfig.LOG_PREFIX;
    }

    @Override
    public long getMaxFileSize() {
        return AppConfig.LOG_MAX_FILE_SIZE;
    }
}
