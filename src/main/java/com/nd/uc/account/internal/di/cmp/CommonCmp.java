package com.nd.uc.account.internal.di.cmp;

import android.content.Context;

import com.nd.uc.account.internal.bean.entity.ConfigurationParams;

/** The SDK's shared parameters: its configuration and the context it was given. */
public interface CommonCmp {
    Context getContext();

    ConfigurationParams getConfigurationParams();
}
