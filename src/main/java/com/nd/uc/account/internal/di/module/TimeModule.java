package com.nd.uc.account.internal.di.module;

import com.nd.uc.account.NdUcSdkException;
import com.nd.uc.account.internal.OtherManager;

import dagger.Module;

/** The time by the server's clock; this device's clock when the server can't be asked. */
@Module
public class TimeModule {
    public Long getFixedTime(OtherManager otherManager) {
        try {
            return otherManager.getServerTime();
        } catch (NdUcSdkException e) {
            return System.currentTimeMillis();
        }
    }
}
