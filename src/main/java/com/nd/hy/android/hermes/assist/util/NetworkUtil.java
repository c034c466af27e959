/*
 * Offers the network check under two names, both answering from NetStateUtil, and hands the
 * sign-in prompt to CommonUtils with the caller's fragment manager.
 */
package com.nd.hy.android.hermes.assist.util;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

public class NetworkUtil {

    public static boolean isNetworkAvailable(Context context) {
        return NetStateUtil.isNetworkAvailable(context);
    }

    public static boolean isNetworkConnected(Context context) {
        return NetStateUtil.isNetworkAvailable(context);
    }

    /** Asks a guest to sign in or register. */
    public static void showRegisterDialog(FragmentManager manager) {
        CommonUtils.showLogonOrRegisterDialog(manager);
    }
}
