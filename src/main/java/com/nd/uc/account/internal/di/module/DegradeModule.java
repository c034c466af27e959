package com.nd.uc.account.internal.di.module;

import com.nd.uc.account.internal.bean.entity.ConfigurationParams;
import com.nd.uc.account.internal.net.degrade.DegradeWrapper;

import dagger.Module;

/** The degrade helper, with the strategy code and timeout given in the configuration. */
@Module
public class DegradeModule {
    public DegradeWrapper getDegradeHelper(ConfigurationParams params) {
        return new DegradeWrapper(params.degradeStrategyCode, params.degradeTimeout);
    }
}
