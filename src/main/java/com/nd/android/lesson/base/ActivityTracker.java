package com.nd.android.lesson.base;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** The class video screens that are open; a closed screen drops out of the list. */
public class ActivityTracker {

    private static final List<WeakReference<Activity>> activities = new ArrayList<>();

    public static synchronized void addActivity(Activity activity) {
        for (Iterator<WeakReference<Activity>> it = activities.iterator(); it.hasNext(); ) {
            Activity tracked = it.next().get();
            if (tracked == null || tracked.isFinishing() || tracked == activity) {
                it.remove();
            }
        }
        activities.add(new WeakReference<>(activity));
    }
}
