package com.nd.smartcan.appfactory.script.security;

import android.content.Context;

/** Checks, updates and downloads the app's light apps through {@link LightAppService}. */
public interface ILightAppClient {
    void checkAppWhenInit(Context context);

    void checkLightAppSecurity(Context context, String path);

    void checkLightAppUpdate(Context context, String url);

    void downloadLightApp(Context context, String url);
}
