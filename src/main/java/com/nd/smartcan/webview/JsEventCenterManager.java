package com.nd.smartcan.webview;

import com.nd.smartcan.frame.event.IComponentContext;
import com.nd.smartcan.frame.event.IEventCenterManager;

import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** The event centre of the web pages: passes app events on to the open web views that listen. */
public final class JsEventCenterManager implements IEventCenterManager {

    private static final JsEventCenterManager INSTANCE = new JsEventCenterManager();

    private final CopyOnWriteArrayList<IEventCenterManager> mListeners = new CopyOnWriteArrayList<IEventCenterManager>();

    private JsEventCenterManager() {
    }

    public static JsEventCenterManager getInstance() {
        return INSTANCE;
    }

    /** A web view hears the app's events while it is registered. */
    public void register(IEventCenterManager listener) {
        mListeners.addIfAbsent(listener);
    }

    public void unregister(IEventCenterManager listener) {
        mListeners.remove(listener);
    }

    @Override
    public void triggerEvent(IComponentContext componentContext, String event, Map param) {
        for (IEventCenterManager listener : mListeners) {
            listener.triggerEvent(componentContext, event, param);
        }
    }

    @Override
    public String getType() {
        return "js";
    }
}
