package com.hy.up91.android.edu.task;

import android.content.Context;

import com.hy.up91.android.edu.AppInitializer;
import com.hy.up91.android.edu.assistant.OnlineParamLoader;
import com.nd.hy.android.hermes.frame.base.AppContextHolder;
import com.nd.smartcan.commons.util.system.SharedPreferencesUtil;

/**
 * The start's work that needs the user's consent: once the privacy statement was agreed to
 * (StatementDialog stores HAS_SHOW_STATEMENT), each start loads the online parameters and starts
 * what the statement covers, as agreeing to it does.
 */
public final class StartupTask {

    private StartupTask() {
    }

    public static void run() {
        Context context = AppContextHolder.getContext();
        if (new SharedPreferencesUtil(context).getBoolean("HAS_SHOW_STATEMENT", false)) {
            OnlineParamLoader.loadOnlineParams();
            AppInitializer.init(context);
        }
    }
}
