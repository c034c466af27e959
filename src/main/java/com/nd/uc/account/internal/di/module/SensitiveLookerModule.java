package com.nd.uc.account.internal.di.module;

import com.nd.uc.account.internal.bean.entity.ConfigurationParams;
import com.nd.uc.account.internal.helper.SensitiveLooker;

import dagger.Module;

/** The nickname check, with the sensitive-word function given in the configuration. */
@Module
public class SensitiveLookerModule {
    public SensitiveLooker provideSensitiveLooker(ConfigurationParams params) {
        return new SensitiveLooker(params.checkSensitiveWordFunc);
    }
}
