package com.nd.smartcan.appfactory.businessInterface;

import android.app.Activity;

/** An observer of every activity's life cycle; {@link #getName()} names it and may not be empty. */
public interface IActivityLifeCycle {
    String getName();

    void onCreated(Activity activity);

    void onStarted(Activity activity);

    void onResumed(Activity activity);

    void onPaused(Activity activity);

    void onStopped(Activity activity);

    void onDestroyed(Activity activity);
}
