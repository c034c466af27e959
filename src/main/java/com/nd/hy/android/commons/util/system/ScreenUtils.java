package com.nd.hy.android.commons.util.system;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** System state a screen checks before loading. */
public class ScreenUtils {

    /** True when the device has a connected network. */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = context == null ? null
                : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
