package com.nd.smartcan.appfactory.script.security;

import android.app.Activity;

/** Told of the app's start and of the light app pages that open. */
public interface ILightAppListener {
    void onApplicationCreate();

    void onPageStart(Activity activity, String url);

    void onPageResume(Activity activity, String url);
}
