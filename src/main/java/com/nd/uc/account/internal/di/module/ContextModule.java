package com.nd.uc.account.internal.di.module;

import android.content.Context;

import com.nd.uc.account.internal.bean.entity.ConfigurationParams;

import dagger.Module;

/** The context that the SDK was configured with. */
@Module
public class ContextModule {
    public Context getContext(ConfigurationParams params) {
        return params.getContext();
    }
}
