/*
 * Builds the one Retrofit DailyTaskApi for the app. The enum's single constant makes AppClient a
 * singleton, and its static block creates the API once, when the class is first used. It uses the
 * shared logging HTTP client, full request logging, a Jackson-based converter and an endpoint from
 * AssistConfig. getApi only returns that shared instance.
 */
package com.nd.android.bk.clock.service;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.nd.hy.android.commons.data.ObjectMapperUtils;
import com.nd.hy.android.commons.util.StreamUtils;
import com.nd.hy.android.hermes.assist.base.AssistConfig;
import com.nd.hy.android.hermes.assist.HttpClientProvider;
import com.nd.hy.android.http.log.LoggingClient;
import com.nd.smartcan.commons.util.language.StringUtils;

import java.io.IOException;
import java.lang.reflect.Type;

import retrofit.RestAdapter;
import retrofit.converter.ConversionException;
import retrofit.converter.JacksonConverter;
import retrofit.mime.TypedInput;

public enum AppClient {
    INSTANCE;

    private static DailyTaskApi api;

    static {
        LoggingClient client = HttpClientProvider.getInstance().getClient();
        // Any exception thrown while building fails class initialization, after which every use of
        // AppClient fails too.
        api = new RestAdapter.Builder()
                .setClient(client)
                .setLogLevel(RestAdapter.LogLevel.FULL)
                .setConverter(new StringAwareConverter(ObjectMapperUtils.getMapperInstance()))
                .setEndpoint(getJaveHost())
                .build().create(DailyTaskApi.class);
    }

    public DailyTaskApi getApi() {
        return api;
    }

    private static String getJaveHost() {
        // An empty AssistConfig.javaHost falls back to the fixed default endpoint.
        return StringUtils.isEmpty(AssistConfig.javaHost) ? "http://service.example/v1" : AssistConfig.javaHost;
    }



    /**
     * Extends the Jackson converter so a String result type gets the raw response text instead of
     * a JSON parse; a read failure is rethrown as ConversionException.
     */
    private static class StringAwareConverter extends JacksonConverter {

        private StringAwareConverter(ObjectMapper mapper) {
            super(mapper);
        }

        @Override
        public Object fromBody(TypedInput body, Type type) throws ConversionException {
            // Return the raw body as a string when String.class is the desired return type.
            if (type.equals(String.class)) {
                try {
                    return StreamUtils.readString(body.in());
                } catch (IOException e) {
                    throw new ConversionException(e);
                }
            }
            // Fall back to normal conversion.
            return super.fromBody(body, type);
        }
    }
}
