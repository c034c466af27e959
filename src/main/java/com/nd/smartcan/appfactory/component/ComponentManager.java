/*
 * Keeps the app factory's components in one id-keyed map and answers the "cmp" protocol from it:
 * page calls take the component id from the URL's plugin part and hand the call to that component.
 * initialize runs onInit on every component, then afterInit on every one, then both asynchronous
 * hooks on the shared executor while holding an initial-task sequence number from AppFactory.
 * Events go through a list of (event, component, method) registrations that deliver walks, calling
 * each matching component's receiveEvent. The map is guarded by this object's lock; the
 * registration list is read without it.
 */
package com.nd.smartcan.appfactory.component;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.AppFactoryConfig;
import com.nd.smartcan.appfactory.appfactoryContextWrapper.SmcContext;
import com.nd.smartcan.appfactory.nativejs.util.MapScriptable;
import com.nd.smartcan.appfactory.vm.IResourceProtocol;
import com.nd.smartcan.appfactory.vm.PageUri;
import com.nd.smartcan.appfactory.vm.PageWrapper;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.frame.event.IComponentContext;
import com.nd.smartcan.frame.event.IEventCenterManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The "cmp" protocol: holds the registered components by id, sets them up, routes a
 * "cmp://componentId/page" URL to the component that owns it and delivers events to the
 * components that registered for them.
 */
public class ComponentManager implements IResourceProtocol {

    private static final String TAG = "ComponentManager";

    private final AppFactoryConfig mConfig;
    /**
     * Keeps registration order, which initialize, onDestroy and getComponents follow; every access
     * holds this object's lock.
     */
    private final Map<String, ComponentBase> mComponents = new LinkedHashMap<String, ComponentBase>();
    /**
     * Copy-on-write, so deliver can walk it while other threads register or unregister, each walk
     * seeing the list as it stood when it began.
     */
    private final List<EventRegistration> mRegistrations = new CopyOnWriteArrayList<EventRegistration>();

    private final IEventCenterManager mEventCenterManager = new IEventCenterManager() {
        @Override
        public void triggerEvent(IComponentContext componentContext, String event, Map param) {
            // Copies the event centre's parameters into a fresh map; a null map gives an empty one
            // rather than null.
            MapScriptable map = new MapScriptable();
            if (param != null) {
                map.putAll(param);
            }
            deliver(componentContext.getContext(), event, map);
        }

        @Override
        public String getType() {
            return "cmp";
        }
    };

    public ComponentManager(AppFactoryConfig config) {
        mConfig = config;
    }

    public synchronized void registerComponent(String id, ComponentBase component) {
        // attach sets the config's context and the id before the component can be fetched;
        // registering an id again replaces the earlier component, which is then no longer
        // initialised or destroyed here.
        component.attach(mConfig.getContext(), id);
        mComponents.put(id, component);
    }

    public synchronized boolean haveRegister(String id) {
        return mComponents.containsKey(id);
    }

    public synchronized ComponentBase getComponent(String id) {
        return mComponents.get(id);
    }

    private synchronized List<ComponentBase> components() {
        // Returns a copy taken under the lock, so callers can loop over it, and call into
        // components, without holding the lock.
        return new ArrayList<ComponentBase>(mComponents.values());
    }

    /** The registered components, in their order. */
    public List<ComponentBase> getComponents() {
        return components();
    }

    /** Sets every component up: onInit for all, then afterInit for all, then the asynchronous steps on the task pool. */
    public void initialize() {
        // One snapshot serves all three passes, so a component registered after this line is not
        // set up by this call.
        final List<ComponentBase> list = components();
        for (ComponentBase component : list) {
            try {
                // A failing component is logged and skipped so the others still get their call.
                component.onInit();
            } catch (Exception e) {
                Logger.e(TAG, "onInit of " + component.getId() + " failed: " + e.getMessage());
            }
        }
        for (ComponentBase component : list) {
            try {
                component.afterInit();
            } catch (Exception e) {
                Logger.e(TAG, "afterInit of " + component.getId() + " failed: " + e.getMessage());
            }
        }
        // The sequence number is taken before the task is queued and released at the end of that
        // task, after the loop over all components.
        final int seq = AppFactory.instance().acquireInitialTaskSep(TAG);
        AppFactory.instance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                for (ComponentBase component : list) {
                    try {
                        component.beforeInitByAsyn();
                        // Both hooks share one try, so if beforeInitByAsyn throws, that
                        // component's afterInitByAsyn is skipped.
                        component.afterInitByAsyn();
                    } catch (Exception e) {
                        Logger.e(TAG, "afterInitByAsyn of " + component.getId() + " failed: " + e.getMessage());
                    }
                }
                AppFactory.instance().releaseInitailTaskSep(seq);
            }
        });
    }

    @Override
    public void initialize(Map<String, Object> extraData) {
    }

    /** Drops the components and their events, as a language change reloads them. */
    public void reset() {
        // Runs onDestroy on each component, then empties the map and the registrations, so
        // components and events must be registered again afterwards.
        onDestroy();
    }

    public void afterBuild(List<ComponentEntry> componentList) {
        Logger.i(TAG, "components registered: " + components().size());
    }

    @Override
    public void onDestroy() {
        for (ComponentBase component : components()) {
            try {
                component.onDestroy();
            } catch (Exception e) {
                Logger.e(TAG, "onDestroy of " + component.getId() + " failed: " + e.getMessage());
            }
        }
        synchronized (this) {
            mComponents.clear();
        }
        mRegistrations.clear();
    }

    private ComponentBase componentOf(PageUri page) {
        // The URL's plugin part is the component id; a null page or an unknown id gives null and a
        // warning, and each page method then does nothing or returns null.
        ComponentBase component = page == null ? null : getComponent(page.getPlugin());
        if (component == null) {
            Logger.w(TAG, "no component for " + (page == null ? null : page.getPageUrl()));
        }
        return component;
    }

    @Override
    public void goPage(Context context, PageUri page) {
        ComponentBase component = componentOf(page);
        if (component != null) {
            component.goPage(context, page);
        }
    }

    @Override
    public PageWrapper getPage(Context context, PageUri page) {
        ComponentBase component = componentOf(page);
        return component == null ? null : component.getPage(context, page);
    }

    public Fragment getFragment(Context context, PageUri page) {
        ComponentBase component = componentOf(page);
        return component == null ? null : component.getFragment(context, page);
    }

    @Override
    public void goPageForResult(PageUri page, ICallBackListener callBackListener) {
        ComponentBase component = componentOf(page);
        if (component != null) {
            component.goPageForResult(page, callBackListener);
        }
    }

    @Override
    public IEventCenterManager getEventCenterManager() {
        return mEventCenterManager;
    }

    @Override
    public boolean isUrlResolvable(PageUri pageUri) {
        // True only for a non-null URL whose plugin part is a registered id.
        return pageUri != null && haveRegister(pageUri.getPlugin());
    }

    public void registerEvent(Context context, String eventName, String componentId, String methodName) {
        registerEvent(context, eventName, componentId, methodName, false);
    }

    /** The component {@code componentId} hears {@code eventName} through its receiveEvent, under {@code methodName}. */
    public void registerEvent(Context context, String eventName, String componentId, String methodName,
                              boolean isRegisterOnlyUnderThisContext) {
        EventRegistration registration = new EventRegistration(eventName, componentId, methodName);
        // Registrations compare by event, component and method, so adding the same triple twice
        // keeps one entry.
        if (!mRegistrations.contains(registration)) {
            mRegistrations.add(registration);
        }
    }

    public void unRegisterEvent(Context context, String eventName, String componentId, String methodName,
                                boolean isRegisterOnlyUnderThisContext) {
        mRegistrations.remove(new EventRegistration(eventName, componentId, methodName));
    }

    public void triggerEvent(Context context, String eventName, MapScriptable param, List<HandlerEventInfo> handlers) {
        deliver(context, eventName, param);
    }

    public void triggerEventAsync(final Context context, final String eventName, final MapScriptable param,
                                  List<HandlerEventInfo> handlers) {
        // Runs the delivery on the shared executor and returns at once; the components' answers
        // are dropped.
        AppFactory.instance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                deliver(context, eventName, param);
            }
        });
    }

    public MapScriptable[] triggerEventSync(Context context, String eventName, MapScriptable param,
                                            List<HandlerEventInfo> handlers) {
        // The array holds the non-null answers in registration order; when nothing answers it is
        // empty, never null.
        List<MapScriptable> results = deliver(context, eventName, param);
        return results.toArray(new MapScriptable[results.size()]);
    }

    private List<MapScriptable> deliver(Context context, String eventName, MapScriptable param) {
        List<MapScriptable> results = new ArrayList<MapScriptable>();
        for (EventRegistration registration : mRegistrations) {
            // Exact, case-sensitive match; a null eventName here matches nothing, since stored
            // names are never null.
            if (!registration.eventName.equals(eventName)) {
                continue;
            }
            ComponentBase component = getComponent(registration.componentId);
            if (component == null) {
                continue;
            }
            try {
                // The component gets the registration's methodName as the event name, and a
                // SmcContext built from the caller's context and the component's id.
                MapScriptable result = component.receiveEvent(new SmcContext(context, registration.componentId),
                        registration.methodName, param);
                if (result != null) {
                    results.add(result);
                }
            } catch (Exception e) {
                Logger.e(TAG, "event " + eventName + " to " + registration.componentId + " failed: " + e.getMessage());
            }
        }
        return results;
    }

    private static final class EventRegistration {
        final String eventName;
        final String componentId;
        final String methodName;

        EventRegistration(String eventName, String componentId, String methodName) {
            // String.valueOf turns null into "null", so the fields are never null and equals needs
            // no null checks; a null name and the string "null" count as the same.
            this.eventName = String.valueOf(eventName);
            this.componentId = String.valueOf(componentId);
            this.methodName = String.valueOf(methodName);
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof EventRegistration)) {
                return false;
            }
            EventRegistration other = (EventRegistration) o;
            return eventName.equals(other.eventName) && componentId.equals(other.componentId)
                    && methodName.equals(other.methodName);
        }

        @Override
        public int hashCode() {
            // Agrees with equals, as equal triples join to the same string; ("a|b","c","d") and
            // ("a","b|c","d") both join to "a|b|c|d" and share a hash, which costs a bucket, not
            // correctness.
            return (eventName + '|' + componentId + '|' + methodName).hashCode();
        }
    }
}
