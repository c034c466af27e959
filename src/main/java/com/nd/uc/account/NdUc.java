/*
 * Static front of the account SDK. A Builder collects settings into its own ConfigurationParams,
 * and build wraps them in an IConfiguration. Only that configuration's init makes the settings
 * current: it stores them as the shared parameters and binds the base URLs as global arguments of
 * ClientResource. The manager getters fetch their objects from the NdUcDagger component.
 */
package com.nd.uc.account;

import android.content.Context;

import com.nd.smartcan.core.restful.ClientResource;
import com.nd.uc.account.interfaces.IAccountManager;
import com.nd.uc.account.interfaces.IAuthenticationManager;
import com.nd.uc.account.interfaces.IConfiguration;
import com.nd.uc.account.interfaces.ICurrentUser;
import com.nd.uc.account.interfaces.IOtherManager;
import com.nd.uc.account.interfaces.ISessionManager;
import com.nd.uc.account.interfaces.ITokenAdapter;
import com.nd.uc.account.internal.bean.entity.ConfigurationParams;
import com.nd.uc.account.internal.di.NdUcDagger;

import java.util.Map;

import rx.functions.Func2;

/**
 * Entry of the account SDK: set it up with buildConfiguration()...build().init(), then use its
 * managers.
 */
public final class NdUc {

    /**
     * Starts as an empty ConfigurationParams, so getConfigurationParams is not null even before
     * init.
     */
    private static ConfigurationParams sParams = new ConfigurationParams();

    private NdUc() {
    }

    /**
     * Each call gives a fresh builder with empty settings; nothing shared changes until init is
     * called on what it builds.
     */
    public static IConfiguration.IConfigurationBuilder buildConfiguration() {
        return new Builder();
    }

    public static ConfigurationParams getConfigurationParams() {
        return sParams;
    }

    public static IAuthenticationManager getIAuthenticationManager() {
        return NdUcDagger.instance.getNdUcCmp().getAuthenticationManager();
    }

    public static ISessionManager getISessionManager() {
        return NdUcDagger.instance.getNdUcCmp().getSessionManager();
    }

    public static IAccountManager getIAccountManager() {
        return NdUcDagger.instance.getNdUcCmp().getAccountManager();
    }

    public static IOtherManager getIOtherManager() {
        return NdUcDagger.instance.getNdUcCmp().getOtherManager();
    }

    private static final class Builder implements IConfiguration.IConfigurationBuilder {
        /**
         * There is one object per builder: every IConfiguration built from it shares this object,
         * and init stores that same object. A setter called after init therefore changes the
         * current parameters too.
         */
        private final ConfigurationParams mParams = new ConfigurationParams();

        @Override
        public IConfiguration.IConfigurationBuilder withAppId(String appId) {
            mParams.appId = appId;
            return this;
        }

        @Override
        public IConfiguration.IConfigurationBuilder withBaseUrl(String baseUrl) {
            mParams.baseUrl = baseUrl;
            return this;
        }

        @Override
        public IConfiguration.IConfigurationBuilder withOmsSearchUrl(String url) {
            mParams.omsSearchUrl = url;
            return this;
        }

        @Override
        public IConfiguration.IConfigurationBuilder withAccountType(@ICurrentUser.AccountType String accountType) {
            mParams.accountType = accountType;
            return this;
        }

        @Override
        public IConfiguration.IConfigurationBuilder withAgreementBaseUrl(String baseUrl) {
            mParams.agreementBaseUrl = baseUrl;
            return this;
        }

        @Override
        public IConfiguration.IConfigurationBuilder withContext(Context context) {
            mParams.context = context;
            return this;
        }

        @Override
        public IConfiguration.IConfigurationBuilder setOnTokenChangedListener(ITokenAdapter.OnTokenInfoChangedListener listener) {
            mParams.tokenChangedListener = listener;
            return this;
        }

        @Override
        public IConfiguration.IConfigurationBuilder setOnCheckSensitiveWordFunc2(Func2<String, String, Boolean> f) {
            mParams.checkSensitiveWordFunc = f;
            return this;
        }

        @Override
        public IConfiguration.IConfigurationBuilder configDegradeStrategy(int strategyCode, long timeout) {
            mParams.degradeStrategyCode = strategyCode;
            mParams.degradeTimeout = timeout;
            return this;
        }

        /**
         * The map is stored as given, without a copy, so later changes to it by the caller show
         * through.
         */
        @Override
        public IConfiguration.IConfigurationBuilder withParamsMap(Map<String, Object> params) {
            mParams.params = params;
            return this;
        }

        @Override
        public IConfiguration build() {
            return new IConfiguration() {
                @Override
                public void init() {
                    // Each init replaces the shared parameters whole; settings from an earlier
                    // configuration are not merged in.
                    sParams = mParams;
                    // Both global arguments take the same base URL. A null URL binds nothing and
                    // leaves any value bound earlier, and the same holds for a null agreement URL.
                    if (mParams.baseUrl != null) {
                        ClientResource.bindGlobalArgument("BaseUrl", mParams.baseUrl);
                        ClientResource.bindGlobalArgument("NdUcFastBaseUrl", mParams.baseUrl);
                    }
                    if (mParams.agreementBaseUrl != null) {
                        ClientResource.bindGlobalArgument("AgreementBaseUrl", mParams.agreementBaseUrl);
                    }
                }
            };
        }
    }
}
