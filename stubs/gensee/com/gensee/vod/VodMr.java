// Stand-in for the Gensee live/recorded video SDK (com.gensee), not served by any registry.
package com.gensee.vod;

import com.gensee.entity.VodObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class VodMr {
    private static final VodMr INS = new VodMr();
    private final Map<String, VodObject> objects = new ConcurrentHashMap<>();

    public static VodMr getIns() { return INS; }

    public VodObject getVodObjById(String vodId) { return vodId == null ? null : objects.get(vodId); }

    void put(VodObject object) { objects.put(object.getVodId(), object); }
}
