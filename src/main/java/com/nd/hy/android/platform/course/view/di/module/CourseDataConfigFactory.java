/*
 * Dagger Factory that supplies CourseDataLayer.Config by calling the module's provideConfig on
 * every get and refusing a null result.
 */
package com.nd.hy.android.platform.course.view.di.module;

import com.nd.hy.android.platform.course.data.service.CourseDataLayer;

import dagger.internal.Factory;

public final class CourseDataConfigFactory implements Factory<CourseDataLayer.Config> {
    private final DataLayerModule module;

    public CourseDataConfigFactory(DataLayerModule module) {
        assert module != null;
        this.module = module;
    }

    @Override
    public CourseDataLayer.Config get() {
        return provideConfig();
    }

    public CourseDataLayer.Config provideConfig() {
        CourseDataLayer.Config result = module.provideConfig();
        // A null config from the module fails here with NullPointerException instead of being
        // handed on.
        if (result == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return result;
    }

    public static Factory<CourseDataLayer.Config> create(DataLayerModule module) {
        return new CourseDataConfigFactory(module);
    }
}
