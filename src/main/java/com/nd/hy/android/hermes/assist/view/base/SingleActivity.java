/*
 * Keeps at most one open instance per screen class in a static map of weak references, so the map
 * keeps no finished screen in memory. Each new instance replaces the map entry and finishes the
 * previous instance.
 */
package com.nd.hy.android.hermes.assist.view.base;

import android.app.Activity;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * A screen kept open once: opening it again closes the instance that was open before.
 */
public abstract class SingleActivity extends AssistActivity {

    private static final Map<Class<?>, WeakReference<Activity>> openScreens = new HashMap<>();

    @Override
    protected void initStack(Bundle savedInstanceState) {
        super.initStack(savedInstanceState);
        WeakReference<Activity> previous = openScreens.put(getClass(), new WeakReference<Activity>(this));
        Activity old = previous == null ? null : previous.get();
        if (old != null && old != this && !old.isFinishing()) {
            old.finish();
        }
    }

    @Override
    protected void onDestroy() {
        WeakReference<Activity> ref = openScreens.get(getClass());
        // A newer instance may already own the entry; only the instance that owns it removes it.
        if (ref != null && ref.get() == this) {
            openScreens.remove(getClass());
        }
        super.onDestroy();
    }
}
