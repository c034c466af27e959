package com.nd.paysdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * The payment SDK (Alipay / WeChat Pay). No payment service can be reached here, so this is a
 * plain stand-in: it starts, and every payment it is asked for ends unpaid.
 */
public final class Pay {

    private static final String VERSION = "stand-in";

    private Pay() {
    }

    public static void initSdk(Context context, CallBack callBack) {
        post(callBack, true);
    }

    public static String getSdkVersion() {
        return VERSION;
    }

    /** Pays an order: always reported as not paid. */
    public static void pay(Context context, String orderId, CallBack callBack) {
        post(callBack, false);
    }

    private static void post(final CallBack callBack, final boolean result) {
        if (callBack != null) {
            new Handler(Looper.getMainLooper()).post(() -> callBack.callback(result));
        }
    }
}
