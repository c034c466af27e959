package com.nd.smartcan.commons.util.helper;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/** Hands local files to web pages under UUIDs instead of their paths; one file keeps one UUID. */
public final class JsTempFileManager {
    private static final JsTempFileManager INSTANCE = new JsTempFileManager();
    private final Map<String, String> uuidByPath = new HashMap<>();

    private JsTempFileManager() {
    }

    public static JsTempFileManager instance() {
        return INSTANCE;
    }

    public synchronized String getUUid(String path) {
        String uuid = uuidByPath.get(path);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            uuidByPath.put(path, uuid);
        }
        return uuid;
    }
}
