package com.nd.android.bk.qa.view.service;

import com.nd.hy.android.commons.data.ObjectMapperUtils;
import com.nd.hy.android.hermes.assist.HttpClientProvider;
import com.nd.hy.android.hermes.assist.base.AssistConfig;
import com.nd.smartcan.commons.util.language.StringUtils;

import retrofit.RestAdapter;
import retrofit.converter.JacksonConverter;

/**
 * Enum singleton around the Q&A API, built once on the same client and host as the daily task API.
 */
public enum AppClient {
    INSTANCE;

    private final QuestionApi api = new RestAdapter.Builder()
            .setClient(HttpClientProvider.getInstance().getClient())
            .setLogLevel(RestAdapter.LogLevel.FULL)
            .setConverter(new JacksonConverter(ObjectMapperUtils.getMapperInstance()))
            .setEndpoint(StringUtils.isEmpty(AssistConfig.javaHost) ? "http://service.example/v1" : AssistConfig.javaHost)
            .build().create(QuestionApi.class);

    public QuestionApi getApi() {
        return api;
    }
}
