/*
 * A lazily created, process-wide DAO for the installed light apps, which adds a lookup by
 * component id and type to the inherited queries.
 */
package com.nd.smartcan.appfactory.script.hotfix.dao;

import com.nd.smartcan.appfactory.script.hotfix.bean.LightComponent;
import com.nd.smartcan.frame.dao.OrmDao;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The table of installed light apps. */
public class LightComponentDao extends OrmDao<LightComponent, String> {

    /**
     * volatile lets the double-checked locking in getInstance hand other threads a fully built
     * instance.
     */
    private static volatile LightComponentDao sInstance;

    public static LightComponentDao getInstance() {
        if (sInstance == null) {
            synchronized (LightComponentDao.class) {
                if (sInstance == null) {
                    sInstance = new LightComponentDao();
                }
            }
        }
        return sInstance;
    }

    /** The stored component of that id and type, or null. */
    public LightComponent getItemFromDB(String componentId, int type) {
        Map<String, Object> where = new HashMap<String, Object>();
        where.put("componentId", componentId);
        where.put("type", type);
        // Both the id and the type must match.
        List<LightComponent> list = query(where);
        // If several rows share the id and type, the first one the query returns is used; a null
        // or empty result gives null.
        return list == null || list.isEmpty() ? null : list.get(0);
    }
}
