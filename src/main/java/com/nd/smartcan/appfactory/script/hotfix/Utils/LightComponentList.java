package com.nd.smartcan.appfactory.script.hotfix.Utils;

import com.nd.smartcan.appfactory.script.hotfix.bean.LightComponent;
import com.nd.smartcan.appfactory.script.hotfix.dao.LightComponentDao;

import java.util.ArrayList;
import java.util.List;

/**
 * The installed light apps: the versions in use (in memory, read from the database at start) and
 * the database rows, which a new version updates at once. A main-app component starts using a new
 * version only when it is not in use (see LightUpdateManager); a sub app uses it at once.
 */
public class LightComponentList {

    private final List<LightComponent> mComponents = new ArrayList<LightComponent>();

    public LightComponentList() {
        mComponents.addAll(LightComponentDao.getInstance().queryForAll());
    }

    public synchronized LightComponent getItem(String componentId, int type) {
        for (LightComponent component : mComponents) {
            if (component.getType() == type && component.getComponentId() != null
                    && component.getComponentId().equals(componentId)) {
                return component;
            }
        }
        return null;
    }

    public synchronized List<LightComponent> getAllComponents() {
        return new ArrayList<LightComponent>(mComponents);
    }

    public synchronized List<LightComponent> getRaw() {
        return new ArrayList<LightComponent>(mComponents);
    }

    public synchronized int size() {
        return mComponents.size();
    }

    public List<LightComponent> getAllComponentsFromDB() {
        return LightComponentDao.getInstance().queryForAll();
    }

    public LightComponent queryForId(String id) {
        return LightComponentDao.getInstance().queryForId(id);
    }

    /** Uses the component now. */
    public synchronized void add(LightComponent component) {
        LightComponent old = getItem(component.getComponentId(), component.getType());
        if (old != null) {
            mComponents.remove(old);
        }
        mComponents.add(component);
    }

    /** Stores a new component; a sub app's is used at once. */
    public void add(LightComponent component, boolean isSubApp) {
        LightComponentDao.getInstance().insert(component);
        if (isSubApp || getItem(component.getComponentId(), component.getType()) == null) {
            add(component);
        }
    }

    /** Stores a new version of a component; a sub app's is used at once. */
    public void updateWithItem(LightComponent component, boolean isSubApp) {
        LightComponentDao.getInstance().update(component);
        if (isSubApp || getItem(component.getComponentId(), component.getType()) == null) {
            add(component);
        }
    }

    /** The in-memory {@code memory} is replaced by the database's {@code db}. */
    public synchronized void updateComponent(LightComponent memory, LightComponent db) {
        mComponents.remove(memory);
        mComponents.add(db);
    }

    /** Each old component (in use) is replaced by the new one at the same position. */
    public synchronized void updateComponents(List<LightComponent> newComponents, List<LightComponent> oldComponents) {
        for (int i = 0; i < newComponents.size(); i++) {
            LightComponent old = i < oldComponents.size() ? oldComponents.get(i) : null;
            LightComponent current = old == null ? null : getItem(old.getComponentId(), old.getType());
            if (current != null) {
                mComponents.remove(current);
            }
            mComponents.add(newComponents.get(i));
        }
    }
}
