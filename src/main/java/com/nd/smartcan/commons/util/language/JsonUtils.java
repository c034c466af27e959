package com.nd.smartcan.commons.util.language;

import com.nd.smartcan.commons.utilsimp.language.JsonUtilsImp;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/** JSON conversions, done by the implementation set with {@link #setJsonUtils}. */
public final class JsonUtils {

    private static volatile JsonUtilsImp sImpl = new JsonUtilsImp();

    private JsonUtils() {
    }

    public static void setJsonUtils(JsonUtilsImp impl) {
        if (impl != null) {
            sImpl = impl;
        }
    }

    public static Map<String, Object> json2map(String json) throws IOException {
        return sImpl.json2map(json);
    }

    public static <T> T json2pojo(String json, Class<T> clazz) throws IOException {
        return sImpl.json2pojo(json, clazz);
    }

    public static String obj2json(Object obj) throws IOException {
        return sImpl.obj2json(obj);
    }

    public static String map2jsonStr(Map<String, ?> map) throws IOException {
        return sImpl.map2jsonStr(map);
    }

    public static String list2jsonStr(List<?> list) throws IOException {
        return sImpl.list2jsonStr(list);
    }
}
