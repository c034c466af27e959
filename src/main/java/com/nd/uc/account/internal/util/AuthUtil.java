package com.nd.uc.account.internal.util;

import java.util.HashMap;
import java.util.Map;

/** Request options about authorization. */
public final class AuthUtil {
    private AuthUtil() {
    }

    /** The ClientResource options of a request that goes without the Authorization header. */
    public static Map<String, Object> getNoAuthOption() {
        Map<String, Object> options = new HashMap<>();
        options.put("_maf_no_authorization", Boolean.TRUE);
        return options;
    }
}
