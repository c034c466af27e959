package com.nd.smartcan.frame.dao;

import com.nd.smartcan.core.restful.ClientResource;

import java.util.concurrent.ConcurrentHashMap;

/** Arguments that every rest request's URL may name as ${key}, such as the services' base URLs. */
public final class GlobalHttpConfig {

    private static final ConcurrentHashMap<String, Object> ARGUMENTS = new ConcurrentHashMap<String, Object>();

    private GlobalHttpConfig() {
    }

    public static void bindArgument(String key, Object value) {
        if (key == null || value == null) {
            return;
        }
        ARGUMENTS.put(key, value);
        ClientResource.bindGlobalArgument(key, value);
    }

    /** The argument's value, or "" when it is not bound. */
    public static String getArgument(String key) {
        Object value = key == null ? null : ARGUMENTS.get(key);
        return value == null ? "" : value.toString();
    }
}
