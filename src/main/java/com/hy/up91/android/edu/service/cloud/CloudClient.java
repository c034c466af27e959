/*
 * Builds one Retrofit REST client for the cloud API, shared through the INSTANCE singleton's
 * getApi. When the user is logged in, each request gets the access token added as a query
 * parameter. Logging is off in release builds and masks the token otherwise. Responses typed as
 * String come back as raw body text instead of going through Jackson.
 */
package com.hy.up91.android.edu.service.cloud;

import android.util.Log;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.hy.up91.android.edu.base.constants.AppConfig;
import com.nd.hy.android.commons.data.ObjectMapperUtils;
import com.nd.hy.android.commons.util.StreamUtils;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.base.AssistActionConfig;
import com.nd.hy.android.hermes.frame.action.ActionManager;

import java.io.IOException;
import java.lang.reflect.Type;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.converter.ConversionException;
import retrofit.converter.JacksonConverter;
import retrofit.mime.TypedInput;

public enum CloudClient {

    INSTANCE;

    private static RequestInterceptor interceptor = new RequestInterceptor() {
        @Override
        public void intercept(RequestFacade requestFacade) {
            if (AssistModule.INSTANCE.getUserState().isLoggedIn()) {
                requestFacade.addQueryParam("accessToken", AssistModule.INSTANCE.getUserState().getAccessToken());
            }
        }
    };

    /**
     * Static fields initialise in textual order, so interceptor must stay declared above this
     * builder or it would be null here; the app.cloud.url system property overrides the endpoint.
     */
    private static CloudApi api = new RestAdapter.Builder()
            .setEndpoint(System.getProperty("app.cloud.url", "https://cloud.example"))
            .setLog(new CloudLogger())
            .setConverter(new StringAwareConverter(ObjectMapperUtils.getMapperInstance()))
            .setLogLevel(AppConfig.RELEASE ? RestAdapter.LogLevel.NONE : RestAdapter.LogLevel.FULL)
            .setRequestInterceptor(interceptor)
                    .build()
            .create(CloudApi.class);

    static {
        // Runs after api is built, as the last step of class initialisation.
        ActionManager.init(new AssistActionConfig());
    }

    public CloudApi getApi() {
        return api;
    }

    private static class CloudLogger implements RestAdapter.Log {
        @Override
        public void log(String message) {
            // 日志中隐藏 accessToken
            Log.d("ssydt", "cloud-video: " + message.replaceAll("accessToken=[^&\\s]*", "accessToken=***"));
        }
    }

    private static class StringAwareConverter extends JacksonConverter {
        private StringAwareConverter(ObjectMapper mapper) {
            super(mapper);
        }

        @Override
        public Object fromBody(TypedInput body, Type type) throws ConversionException {
            // Other types fall through to Jackson. Read failures are wrapped in
            // ConversionException so Retrofit reports them as conversion errors.
            if (type.equals(String.class)) {
                try {
                    return StreamUtils.readToString(body.in());
                } catch (IOException e) {
                    throw new ConversionException(e);
                }
            }

            return super.fromBody(body, type);
        }
    }
}
