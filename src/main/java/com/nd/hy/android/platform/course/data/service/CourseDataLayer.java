package com.nd.hy.android.platform.course.data.service;

import com.nd.hy.android.platform.course.data.protocol.CourseProtocolConfig;

import retrofit.RestAdapter;
import retrofit.converter.JacksonConverter;

/**
 * The course platform's access to the course service: it makes the service's APIs from the app's
 * protocol config.
 */
public class CourseDataLayer {

    private final RestAdapter restAdapter;

    public CourseDataLayer(Config config) {
        CourseProtocolConfig protocol = config.getProtocolConfig();
        restAdapter = new RestAdapter.Builder()
                .setEndpoint(protocol.getBaseUrl())
                .setClient(protocol.getClient())
                .setConverter(new JacksonConverter(protocol.getObjectMapper()))
                .setRequestInterceptor(protocol.getRequestInterceptor())
                .build();
    }

    public <T> T create(Class<T> api) {
        return restAdapter.create(api);
    }

    /** What the data layer is made from. */
    public static class Config {
        private final CourseProtocolConfig protocolConfig;

        public Config(CourseProtocolConfig protocolConfig) {
            this.protocolConfig = protocolConfig;
        }

        public CourseProtocolConfig getProtocolConfig() {
            return protocolConfig;
        }
    }
}
