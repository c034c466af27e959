package com.nd.hy.android.commons.view.registry;

import android.app.Activity;
import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * The content views an activity's screens register under a key while they are shown; refresh
 * redraws a registered view (e.g. after the theme changed).
 */
public class ViewRegistry {

    private static final Map<Activity, ViewRegistry> REGISTRIES = new WeakHashMap<>();

    private final Map<View, String> views = new WeakHashMap<>();

    public static synchronized ViewRegistry with(Activity activity) {
        ViewRegistry registry = REGISTRIES.get(activity);
        if (registry == null) {
            registry = new ViewRegistry();
            REGISTRIES.put(activity, registry);
        }
        return registry;
    }

    public void register(View view, String key) {
        if (view != null) {
            views.put(view, key);
        }
    }

    public void refresh(View view) {
        if (view != null && views.containsKey(view)) {
            view.requestLayout();
            view.invalidate();
        }
    }

    public void unregister(View view) {
        if (view != null) {
            views.remove(view);
        }
    }
}
