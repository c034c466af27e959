/*
 * Builds one RequestManager on the first call and hands that same instance to every later caller;
 * the synchronized method keeps two threads from each building their own.
 */
package com.hy.up91.android.edu.base;

import android.content.Context;

import com.nd.hy.android.hermes.frame.service.RequestManager;

/** The app's one request manager, which runs the frame's actions. */
public final class AppRequestService {

    private static RequestManager requestManager;

    private AppRequestService() {
    }

    public static synchronized RequestManager getRequestManager(Context context) {
        if (requestManager == null) {
            requestManager = new RequestManager();
        }
        return requestManager;
    }
}
