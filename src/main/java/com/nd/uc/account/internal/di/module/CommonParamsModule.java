package com.nd.uc.account.internal.di.module;

import com.nd.uc.account.interfaces.ICurrentUser;
import com.nd.uc.account.internal.AuthenticationManager;
import com.nd.uc.account.internal.bean.entity.ConfigurationParams;

import dagger.Module;

/** The SDK's configuration and the parameters taken from it and from the logged-in user. */
@Module
public class CommonParamsModule {
    private final ConfigurationParams mParams;

    public CommonParamsModule(ConfigurationParams params) {
        mParams = params;
    }

    public String getAppId() {
        return mParams.getAppId();
    }

    public String getAccountType() {
        return mParams.getAccountType();
    }

    public ConfigurationParams params() {
        return mParams;
    }

    /** The logged-in user's id, 0 when nobody is logged in. */
    public Long getCurrentUserId(AuthenticationManager authenticationManager) {
        ICurrentUser user = authenticationManager.getCurrentUser();
        return user == null ? 0L : user.getCurrentUserId();
    }
}
