package com.nd.smartcan.appfactory.utils;

import com.nd.smartcan.appfactory.component.HandlerEventInfo;

import java.util.Map;

public final class StringConvertUtils {

    private StringConvertUtils() {
    }

    /** The handler URL of an event, each ${key} in it replaced by the event parameter of that key. */
    public static String parseHandlerUrl(HandlerEventInfo info, Map<?, ?> parameter) {
        String url = info == null ? null : info.getHandler();
        if (url == null || parameter == null) {
            return url;
        }
        for (Map.Entry<?, ?> entry : parameter.entrySet()) {
            url = url.replace("${" + entry.getKey() + "}", String.valueOf(entry.getValue()));
        }
        return url;
    }
}
