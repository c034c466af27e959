/*
 * Converts between JSON text and Java maps, POJOs and strings through the ObjectMapper from
 * Json2Std.getObectMapper; the map and list writers just reuse obj2json, and parse or write errors
 * come back as IOException.
 */
package com.nd.smartcan.commons.utilsimp.language;

import com.fasterxml.jackson.core.type.TypeReference;
import com.nd.smartcan.commons.util.language.Json2Std;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/** JSON conversions of {@link com.nd.smartcan.commons.util.language.JsonUtils}, done with Jackson. */
public class JsonUtilsImp {

    public Map<String, Object> json2map(String json) throws IOException {
        // The anonymous TypeReference subclass hands Jackson the full generic Map<String, Object>
        // type, which erasure would drop from a plain Map.class.
        return Json2Std.getObectMapper().readValue(json, new TypeReference<Map<String, Object>>() {
        });
    }

    public <T> T json2pojo(String json, Class<T> clazz) throws IOException {
        return Json2Std.getObectMapper().readValue(json, clazz);
    }

    public String obj2json(Object obj) throws IOException {
        return Json2Std.getObectMapper().writeValueAsString(obj);
    }

    public String map2jsonStr(Map<String, ?> map) throws IOException {
        return obj2json(map);
    }

    public String list2jsonStr(List<?> list) throws IOException {
        return obj2json(list);
    }
}
