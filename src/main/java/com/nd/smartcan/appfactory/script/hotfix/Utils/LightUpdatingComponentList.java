/*
 * Keeps at most one pending downloaded version per component id in a database table keyed by that
 * id. Every method is synchronized on the list, so the check-then-write steps in add and remove do
 * not interleave with another call on the same instance.
 */
package com.nd.smartcan.appfactory.script.hotfix.Utils;

import com.nd.smartcan.appfactory.script.hotfix.bean.LightUpdatingComponent;
import com.nd.smartcan.frame.dao.OrmDao;

import java.util.List;

/** The downloaded light app versions that wait to be installed, kept in the database. */
public class LightUpdatingComponentList {

    private final OrmDao<LightUpdatingComponent, String> mDao = new OrmDao<LightUpdatingComponent, String>() {
    };

    public synchronized void add(LightUpdatingComponent component) {
        // A second add for an id that is already stored overwrites the earlier pending version
        // instead of adding a row.
        if (mDao.queryForId(component.getComponentId()) != null) {
            mDao.update(component);
        } else {
            mDao.insert(component);
        }
    }

    public synchronized LightUpdatingComponent get(String componentId) {
        return mDao.queryForId(componentId);
    }

    public synchronized void remove(String componentId) {
        LightUpdatingComponent component = mDao.queryForId(componentId);
        if (component != null) {
            mDao.delete(component);
        }
    }

    public synchronized List<LightUpdatingComponent> getRaw() {
        return mDao.queryForAll();
    }
}
