package com.up591.android;

import android.os.Looper;

import com.nd.hy.android.commons.bus.EventBus;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Map;

/**
 * Each test starts with the event bus of a fresh process: no screen of an earlier test receives its
 * events, and no sticky event of an earlier test is delivered (Robolectric keeps statics across tests).
 */
public class FreshEventBus implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        if (Looper.getMainLooper() == null) {
            return; // the sandbox's first test: the bus, which needs the main looper, is not made yet
        }
        try {
            ((Collection<?>) field("receivers").get(null)).clear();
            ((Map<?, ?>) field("stickyEvents").get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Field field(String name) throws NoSuchFieldException {
        Field field = EventBus.class.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
