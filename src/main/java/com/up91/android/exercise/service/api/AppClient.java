/*
 * Holds the single question bank API client. The enum constant is the one instance, and getApi
 * builds the Retrofit proxy on its first call and hands back that same proxy afterwards.
 */
package com.up91.android.exercise.service.api;

import com.nd.hy.android.commons.data.ObjectMapperUtils;
import com.nd.hy.android.hermes.assist.HttpClientProvider;
import com.nd.hy.android.hermes.assist.base.AssistConfig;

import retrofit.RestAdapter;
import retrofit.converter.JacksonConverter;

/** The question bank service's client, built once on first use against AssistConfig.API_ENDPOINT. */
public enum AppClient {
    INSTANCE;

    private ExerciseApi api;

    /**
     * Synchronized so that two first callers at once cannot build two proxies.
     */
    public synchronized ExerciseApi getApi() {
        if (api == null) {
            api = new RestAdapter.Builder()
                    .setClient(HttpClientProvider.getInstance().getClient())
                    .setConverter(new JacksonConverter(ObjectMapperUtils.getMapperInstance()))
                    .setEndpoint(AssistConfig.API_ENDPOINT)
                    .build().create(ExerciseApi.class);
        }
        return api;
    }
}
