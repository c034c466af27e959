/*
 * Turns the app's protocol config into the course data layer: provideConfig wraps the config, and
 * provideDataLayer builds the Retrofit adapter from that wrapper.
 */
package com.nd.hy.android.platform.course.view.di.module;

import com.nd.hy.android.platform.course.data.protocol.CourseProtocolConfig;
import com.nd.hy.android.platform.course.data.service.CourseDataLayer;

/** Provides the course data layer from the app's protocol config. */
public class DataLayerModule {

    private final CourseProtocolConfig protocolConfig;

    public DataLayerModule(CourseProtocolConfig protocolConfig) {
        this.protocolConfig = protocolConfig;
    }

    public CourseDataLayer.Config provideConfig() {
        return new CourseDataLayer.Config(protocolConfig);
    }

    /**
     * Makes a new data layer on every call; DaggerCourseComponent's DoubleCheck is what makes it
     * shared.
     */
    public CourseDataLayer provideDataLayer(CourseDataLayer.Config config) {
        return new CourseDataLayer(config);
    }
}
