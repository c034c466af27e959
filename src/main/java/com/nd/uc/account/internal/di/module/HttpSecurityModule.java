package com.nd.uc.account.internal.di.module;

import com.nd.uc.account.internal.HttpSecurityHelper;

import dagger.Module;

/** The helper that signs the SDK's requests. */
@Module
public class HttpSecurityModule {
    public HttpSecurityHelper httpSecurityHelper() {
        return new HttpSecurityHelper();
    }
}
