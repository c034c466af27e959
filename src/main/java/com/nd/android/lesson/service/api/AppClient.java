/*
 * Builds one LessonApi proxy when the enum is first used and hands it out through getApi.
 */
package com.nd.android.lesson.service.api;

import com.nd.hy.android.commons.data.ObjectMapperUtils;
import com.nd.hy.android.hermes.assist.HttpClientProvider;
import com.nd.hy.android.hermes.assist.base.AssistConfig;
import com.nd.smartcan.commons.util.language.StringUtils;

import retrofit.RestAdapter;
import retrofit.converter.JacksonConverter;

/**
 * Enum singleton around the course API, built once on the app's client and its Java host.
 */
public enum AppClient {
    INSTANCE;

    /**
     * Built once in the initializer from the shared HTTP client and Jackson mapper, with full
     * request and response logging. The endpoint is AssistConfig.javaHost, or the fixed default
     * when that is empty. It is read only at this moment, so later changes to javaHost are not
     * seen.
     */
    private final LessonApi api = new RestAdapter.Builder()
            .setClient(HttpClientProvider.getInstance().getClient())
            .setLogLevel(RestAdapter.LogLevel.FULL)
            .setConverter(new JacksonConverter(ObjectMapperUtils.getMapperInstance()))
            .setEndpoint(StringUtils.isEmpty(AssistConfig.javaHost) ? "http://service.example/v1" : AssistConfig.javaHost)
            .build().create(LessonApi.class);

    public LessonApi getApi() {
        return api;
    }
}
