package com.nd.smartcan.content.utils;

import com.nd.smartcan.content.dao.EventBeanOrmDao;

public final class Utils {

    private Utils() {
    }

    /** How many collected events are stored. */
    public static long getCsLogTraceDataCount() {
        return new EventBeanOrmDao().count();
    }
}
