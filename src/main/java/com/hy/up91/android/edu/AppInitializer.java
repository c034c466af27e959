package com.hy.up91.android.edu;

import android.content.Context;

import com.umeng.message.PushAgent;

/**
 * What the app starts only once the user has agreed to the privacy statement: the push
 * registration, which sends this device's id to the push service.
 */
public final class AppInitializer {

    private AppInitializer() {
    }

    public static synchronized void init(Context context) {
        if (EduPlatformApp.appInitialized) {
            return;
        }
        EduPlatformApp.appInitialized = true;
        PushAgent.getInstance(context).register(EduPlatformApp.pushRegisterCallback);
    }
}
