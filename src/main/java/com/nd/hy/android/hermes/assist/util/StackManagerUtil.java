/*
 * Tracks open activities in three lists of weak references, filled by the push methods and emptied
 * by the clean methods, which finish each live member. Every list access runs in a static
 * synchronized method, so one class lock guards all three lists.
 */
package com.nd.hy.android.hermes.assist.util;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the open screens in three stacks (login pages, other pages, clock-in pages) so that a
 * group of them can be closed at once.
 */
public class StackManagerUtil {

    /**
     * Weak references let a destroyed activity be collected without ever being popped here.
     */
    private static final List<WeakReference<Activity>> loginStack = new ArrayList<>();
    private static final List<WeakReference<Activity>> assistStack = new ArrayList<>();
    private static final List<WeakReference<Activity>> clockStack = new ArrayList<>();

    public static void pushLoginActivity(Activity activity) {
        push(loginStack, activity);
    }

    public static void pushAssistActivity(Activity activity) {
        push(assistStack, activity);
    }

    public static void pushClockPageActivity(Activity activity) {
        push(clockStack, activity);
    }

    public static void cleanLoginPage() {
        finishAll(loginStack);
    }

    public static void cleanClockPages() {
        finishAll(clockStack);
    }

    /** Closes every screen of every stack. */
    public static void clearAllActivitys() {
        finishAll(clockStack);
        finishAll(assistStack);
        finishAll(loginStack);
    }

    /**
     * Walking backwards lets entries be removed without skipping any; cleared, finishing or
     * identical entries go, so an activity pushed twice sits once, at the end.
     */
    private static synchronized void push(List<WeakReference<Activity>> stack, Activity activity) {
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity a = stack.get(i).get();
            if (a == null || a == activity || a.isFinishing()) {
                stack.remove(i);
            }
        }
        stack.add(new WeakReference<>(activity));
    }

    /**
     * Only live activities that are not already finishing get finish(); the list is then emptied
     * whether or not they have closed yet.
     */
    private static synchronized void finishAll(List<WeakReference<Activity>> stack) {
        for (WeakReference<Activity> ref : stack) {
            Activity a = ref.get();
            if (a != null && !a.isFinishing()) {
                a.finish();
            }
        }
        stack.clear();
    }
}
