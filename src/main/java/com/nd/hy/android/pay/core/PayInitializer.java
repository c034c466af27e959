package com.nd.hy.android.pay.core;

import com.nd.hy.android.hermes.frame.base.AppContextHolder;
import com.nd.paysdk.Pay;

/** Starts the payment SDK for the app's context. */
public final class PayInitializer {

    private PayInitializer() {
    }

    public static void init() {
        Pay.initSdk(AppContextHolder.getContext(), null);
    }
}
