// Stand-in for the Gensee live/recorded video SDK (com.gensee), not served by any registry.
package com.gensee.utils;

import android.content.Context;
import android.util.Log;

import com.gensee.common.ServiceType;

public class GenseeLog {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    /** The SDK uploads its diagnosis log to the Gensee service; none is reachable here. */
    public static String reportDiagonse(Context context, String time, ServiceType type, boolean all) throws Exception {
        throw new java.io.IOException("Gensee diagnosis service unavailable");
    }
}
