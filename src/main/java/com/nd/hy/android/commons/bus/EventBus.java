/*
 * Delivers named events by reflection to registered receiver objects: post and its aliases go
 * through dispatch, which moves to the main thread and then calls deliver for each receiver still
 * registered. deliver scans the receiver's class and its superclasses for ReceiveEvents methods
 * naming the event, and calls those whose parameters fit the data. Sticky posts also store the
 * data under the event name, and registerAnnotatedReceiver replays the stored events to each new
 * receiver. Both collections are static, so every caller in the process shares them.
 */
package com.nd.hy.android.commons.bus;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.nd.hy.android.commons.bus.ann.ReceiveEvents;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Named events for the screens: receivers register themselves, and each of their
 * {@link ReceiveEvents} methods is called on the main thread for the events it names. A sticky
 * event is kept and also delivered to receivers that register later, until it is cleared.
 */
public class EventBus {

    private static final String TAG = "EventBus";
    /**
     * Copy-on-write, so a receiver can register or unregister from another thread, or inside a
     * handler, while dispatch is iterating.
     */
    private static final List<Object> receivers = new CopyOnWriteArrayList<>();
    /**
     * The last data per sticky event name, guarded by its own monitor; re-posting a name replaces
     * its data but keeps its place in replay order.
     */
    private static final Map<String, Object> stickyEvents = new LinkedHashMap<>();
    /**
     * Sentinel telling "no data" apart from a posted null: a one-parameter method receives null
     * for it, and a primitive parameter is skipped.
     */
    private static final Object NO_DATA = new Object();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void registerAnnotatedReceiver(Object receiver) {
        // A receiver already present (by equals) is ignored, so sticky events are not replayed to
        // it a second time.
        if (receiver == null || receivers.contains(receiver)) {
            return;
        }
        receivers.add(receiver);
        Map<String, Object> sticky;
        synchronized (stickyEvents) {
            // The map is copied under the lock so receiver code runs without holding it, and a
            // postSticky from a handler cannot change the map being iterated.
            sticky = new LinkedHashMap<>(stickyEvents);
        }
        for (Map.Entry<String, Object> e : sticky.entrySet()) {
            // Replay calls deliver directly, not dispatch, so it runs on the registering thread,
            // which may not be the main thread.
            deliver(receiver, e.getKey(), e.getValue());
        }
    }

    public static void unregisterAnnotatedReceiver(Object receiver) {
        receivers.remove(receiver);
    }

    public static void post(String event) {
        dispatch(event, NO_DATA);
    }

    public static void post(String event, Object data) {
        dispatch(event, data);
    }

    public static void postEvent(String event) {
        post(event);
    }

    public static void postEvent(String event, Object data) {
        post(event, data);
    }

    /** Posts each of the events, without data. */
    public static void postEvents(String... events) {
        for (String event : events) {
            post(event);
        }
    }

    public static void postWithData(String event, Object data) {
        post(event, data);
    }

    public static void postSticky(String event) {
        postSticky(event, NO_DATA);
    }

    public static void postSticky(String event, Object data) {
        synchronized (stickyEvents) {
            stickyEvents.put(event, data);
        }
        dispatch(event, data);
    }

    public static void postStickyEvent(String event) {
        postSticky(event);
    }

    /** Drops the named sticky events; with no names, every sticky event. */
    public static void clearStickyEvents(String... events) {
        synchronized (stickyEvents) {
            if (events == null || events.length == 0) {
                stickyEvents.clear();
            } else {
                // Names that are not stored are ignored, and no receiver is told of the removal.
                stickyEvents.keySet().removeAll(Arrays.asList(events));
            }
        }
    }

    public static void removeStickyEvents(String... events) {
        clearStickyEvents(events);
    }

    public static void clearSticky(String... events) {
        clearStickyEvents(events);
    }

    public static void clearEvents(String... events) {
        clearStickyEvents(events);
    }

    private static void dispatch(final String event, final Object data) {
        // Off the main thread the event is re-posted and post returns at once; on the main thread
        // every handler runs before post returns.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    dispatch(event, data);
                }
            });
            return;
        }
        // Snapshot plus contains check: a receiver unregistered by an earlier handler in this pass
        // is not called, and one registered during the pass waits for the next event.
        for (Object receiver : new ArrayList<>(receivers)) {
            if (receivers.contains(receiver)) {
                deliver(receiver, event, data);
            }
        }
    }

    private static void deliver(Object receiver, String event, Object data) {
        // Private and inherited methods count; methods declared on Object are skipped.
        for (Class<?> c = receiver.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                ReceiveEvents ann = m.getAnnotation(ReceiveEvents.class);
                // A method may list several names; each must equal the event string exactly.
                if (ann == null || !Arrays.asList(ann.name()).contains(event)) {
                    continue;
                }
                Class<?>[] params = m.getParameterTypes();
                try {
                    m.setAccessible(true);
                    if (params.length == 0) {
                        m.invoke(receiver);
                    } else if (params.length == 1
                            && (data == null || data == NO_DATA ? !params[0].isPrimitive() : wrap(params[0]).isInstance(data))) {
                        m.invoke(receiver, data == NO_DATA ? null : data);
                    }
                } catch (IllegalAccessException e) {
                    Log.w(TAG, "cannot call " + m, e);
                } catch (InvocationTargetException e) {
                    // A handler's exception is unwrapped and rethrown, so it reaches the poster
                    // (or the main looper for re-posted events) and receivers later in the pass
                    // are not called.
                    Throwable t = e.getCause();
                    if (t instanceof RuntimeException) {
                        throw (RuntimeException) t;
                    }
                    throw new RuntimeException(t);
                }
            }
        }
    }

    /**
     * Boxed type of a primitive parameter, so isInstance can test boxed data against it; char is
     * the only case left at the end.
     */
    private static Class<?> wrap(Class<?> c) {
        if (!c.isPrimitive()) return c;
        if (c == int.class) return Integer.class;
        if (c == long.class) return Long.class;
        if (c == boolean.class) return Boolean.class;
        if (c == double.class) return Double.class;
        if (c == float.class) return Float.class;
        if (c == short.class) return Short.class;
        if (c == byte.class) return Byte.class;
        return Character.class;
    }
}
