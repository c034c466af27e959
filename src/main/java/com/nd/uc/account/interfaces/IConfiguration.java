/*
 * Configuration is assembled through IConfigurationBuilder, whose setters each return the builder
 * so that calls chain, ending in build(). The result exposes init().
 */
package com.nd.uc.account.interfaces;

import android.content.Context;

import java.util.Map;

import rx.functions.Func2;

/**
 * 配置项接口
 */
public interface IConfiguration {

    void init();

    interface IConfigurationBuilder {

        IConfigurationBuilder withAppId(String appId);

        IConfigurationBuilder withBaseUrl(String baseUrl);

        IConfigurationBuilder withOmsSearchUrl(String url);

        /**
         * The annotation ties the argument to the ICurrentUser account type strings, such as
         * "guest", "org" or "person". With source retention it is checked only in source and does
         * not exist at run time.
         */
        IConfigurationBuilder withAccountType(@ICurrentUser.AccountType String accountType);

        IConfigurationBuilder withAgreementBaseUrl(String baseUrl);

        IConfigurationBuilder withContext(Context context);

        IConfigurationBuilder setOnTokenChangedListener(ITokenAdapter.OnTokenInfoChangedListener listener);

        /**
         * RxJava Func2 takes two String arguments and returns a Boolean.
         */
        IConfigurationBuilder setOnCheckSensitiveWordFunc2(Func2<String, String, Boolean> f);

        /**
         *
         * @param strategyCode 降级策略码
         * @param timeout 设置请求超时时间
         */
        IConfigurationBuilder configDegradeStrategy(int strategyCode, long timeout);

        IConfigurationBuilder withParamsMap(Map<String, Object> params);

        IConfiguration build();

    }
}
