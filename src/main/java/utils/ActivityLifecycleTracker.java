package utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the activities of the common base classes that are alive (created and not yet destroyed).
 */
public final class ActivityLifecycleTracker {
    private static final List<Activity> sAlive = new ArrayList<>();

    private ActivityLifecycleTracker() {
    }

    public static synchronized void onActivityCreated(Activity activity) {
        sAlive.add(activity);
    }

    public static synchronized void onActivityDestroyed(Activity activity) {
        sAlive.remove(activity);
    }
}
