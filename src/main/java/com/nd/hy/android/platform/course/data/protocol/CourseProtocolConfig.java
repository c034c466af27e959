package com.nd.hy.android.platform.course.data.protocol;

import com.fasterxml.jackson.databind.ObjectMapper;

import retrofit.RequestInterceptor;
import retrofit.client.Client;

/** How the course platform reaches the course service; the app supplies it. */
public abstract class CourseProtocolConfig {

    public abstract String getBaseUrl();

    public abstract Client getClient();

    public abstract ObjectMapper getObjectMapper();

    public abstract RequestInterceptor getRequestInterceptor();
}
