package com.hy.up91.android.edu.service.api;

import com.hy.up91.android.edu.base.Config;
import com.nd.hy.android.commons.data.ObjectMapperUtils;
import com.nd.hy.android.hermes.assist.HttpClientProvider;
import com.nd.hy.android.hermes.assist.base.AssistConfig;

import retrofit.RestAdapter;
import retrofit.converter.JacksonConverter;

/**
 * Enum singleton around the app's Retrofit APIs. Each is built on first use, after Config.init has
 * set the base URL.
 */
public enum AppClient {
    INSTANCE;

    private static AppApi api;
    private static AppApi javaApi;

    private static String apiEndpoint;

    /** Built again when Config.init has set another base URL since. */
    private static synchronized AppApi api() {
        if (api == null || !Config.BASE_URL.equals(apiEndpoint)) {
            apiEndpoint = Config.BASE_URL;
            api = create(apiEndpoint);
        }
        return api;
    }

    private static AppApi create(String endpoint) {
        return new RestAdapter.Builder()
                .setClient(HttpClientProvider.getInstance().getClient())
                .setConverter(new JacksonConverter(ObjectMapperUtils.getMapperInstance()))
                .setEndpoint(endpoint)
                .build().create(AppApi.class);
    }

    public AppApi getApi() {
        return api();
    }

    public static AppApi getRxApi() {
        return api();
    }

    /** The API on the Java service host (AssistConfig.javaHost). */
    public static synchronized AppApi getJavaApi() {
        if (javaApi == null) {
            javaApi = create(AssistConfig.javaHost);
        }
        return javaApi;
    }
}
