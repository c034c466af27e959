/*
 * Is an enum singleton that builds a Retrofit RestAdapter on the first getJavaApi call, using the
 * shared LoggingClient and the common Jackson mapper.
 */
package com.nd.hy.android.hermes.assist.service.api;

import com.nd.hy.android.commons.data.ObjectMapperUtils;
import com.nd.hy.android.hermes.assist.HttpClientProvider;
import com.nd.hy.android.hermes.assist.base.AssistConfig;

import retrofit.RestAdapter;
import retrofit.converter.JacksonConverter;

/** The shared modules' client of the Java service host (AssistConfig.javaHost), built on first use. */
public enum AppClient {
    INSTANCE;

    private AssistApi javaApi;

    /**
     * Synchronized, so concurrent first calls still create only one AssistApi.
     */
    public synchronized AssistApi getJavaApi() {
        if (javaApi == null) {
            // AssistConfig.javaHost is read only here, so changing it after the first call does
            // not affect the cached client.
            javaApi = new RestAdapter.Builder()
                    .setClient(HttpClientProvider.getInstance().getClient())
                    .setConverter(new JacksonConverter(ObjectMapperUtils.getMapperInstance()))
                    .setEndpoint(AssistConfig.javaHost)
                    .build().create(AssistApi.class);
        }
        return javaApi;
    }
}
