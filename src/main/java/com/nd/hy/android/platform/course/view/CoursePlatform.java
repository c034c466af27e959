package com.nd.hy.android.platform.course.view;

import android.content.Context;

import com.nd.hy.android.platform.course.data.protocol.CourseProtocolConfig;
import com.nd.hy.android.platform.course.view.di.CourseComponent;
import com.nd.hy.android.platform.course.view.di.DaggerCourseComponent;
import com.nd.hy.android.platform.course.view.di.module.DataLayerModule;

/**
 * Entry of the course platform: init takes the app's protocol config, setup then builds what the
 * course screens are given.
 */
public class CoursePlatform {

    private static CourseProtocolConfig protocolConfig;

    public static void init(Context context, CourseProtocolConfig config) {
        protocolConfig = config;
    }

    public static void setup(Context context) {
        if (protocolConfig == null) {
            throw new IllegalStateException("CoursePlatform.init must run before setup");
        }
        CourseComponent.CourseComponentHolder.setComponent(new DaggerCourseComponent(new DataLayerModule(protocolConfig)));
    }
}
