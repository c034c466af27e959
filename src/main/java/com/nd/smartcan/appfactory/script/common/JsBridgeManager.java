/*
 * Keeps one process-wide set of four maps, each keyed by name, for script modules, script classes,
 * web view menu items and observers; every instance method is synchronized on the single instance,
 * so registrations from different threads do not interleave.
 */
package com.nd.smartcan.appfactory.script.common;

import com.nd.smartcan.appfactory.businessInterface.IWebViewMenuItem;
import com.nd.smartcan.appfactory.component.WebviewObserver;
import com.nd.smartcan.frame.js.IJsModule;

import java.util.LinkedHashMap;
import java.util.Map;

/** The registry of what the web views offer scripts: native modules and classes by entry name, menu items and observers. */
public final class JsBridgeManager {

    private static final JsBridgeManager INSTANCE = new JsBridgeManager();

    private final Map<String, IJsModule> mModules = new LinkedHashMap<String, IJsModule>();
    private final Map<String, Class<?>> mClasses = new LinkedHashMap<String, Class<?>>();
    private final Map<String, IWebViewMenuItem> mMenus = new LinkedHashMap<String, IWebViewMenuItem>();
    private final Map<String, WebviewObserver> mObservers = new LinkedHashMap<String, WebviewObserver>();

    private JsBridgeManager() {
    }

    public static JsBridgeManager getInstance() {
        return INSTANCE;
    }

    public synchronized void registerJsBirdge(IJsModule module) {
        // A null module or one without an entry name is ignored; a second module under the same
        // name replaces the first.
        if (module != null && module.getEntryName() != null) {
            mModules.put(module.getEntryName(), module);
        }
    }

    public synchronized void registerJsClassBridge(String name, Class<?> clazz) {
        if (name != null && clazz != null) {
            mClasses.put(name, clazz);
        }
    }

    public synchronized Map<String, IJsModule> getJsModules() {
        // Returns a copy in registration order, so later registrations do not show up in a map a
        // caller already holds.
        return new LinkedHashMap<String, IJsModule>(mModules);
    }

    public synchronized void regiesterMenu(IWebViewMenuItem item) {
        // Keyed by menu id; an item whose id is already present replaces the earlier one.
        mMenus.put(item.getMenuId(), item);
    }

    public synchronized void unRegiesterMenu(String who, String menuId) {
        mMenus.remove(menuId);
    }

    public synchronized boolean regiesterWebviewObserver(String who, WebviewObserver observer) {
        if (observer == null) {
            return false;
        }
        // One observer per caller name; registering again under the same name replaces it.
        mObservers.put(who, observer);
        return true;
    }

    public synchronized boolean unRegiesterWebviewObserver(String who) {
        return mObservers.remove(who) != null;
    }

    public synchronized void destroy() {
        mModules.clear();
        mClasses.clear();
        mMenus.clear();
        mObservers.clear();
    }
}
