/*
 * Dagger Factory for CourseDataLayer: each get pulls a config from the config provider, passes it
 * to the module's provideDataLayer and returns the result, rejecting null.
 */
package com.nd.hy.android.platform.course.view.di.module;

import com.nd.hy.android.platform.course.data.service.CourseDataLayer;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CourseDataLayerFactory implements Factory<CourseDataLayer> {
    private final DataLayerModule module;
    private final Provider<CourseDataLayer.Config> configProvider;

    public CourseDataLayerFactory(DataLayerModule module, Provider<CourseDataLayer.Config> configProvider) {
        assert module != null;
        this.module = module;
        assert configProvider != null;
        this.configProvider = configProvider;
    }

    @Override
    public CourseDataLayer get() {
        return provideDataLayer();
    }

    public CourseDataLayer provideDataLayer() {
        // The config is fetched on every call, so whatever the provider returns at that moment is
        // used; this factory caches nothing.
        CourseDataLayer result = module.provideDataLayer(configProvider.get());
        if (result == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return result;
    }

    public static Factory<CourseDataLayer> create(DataLayerModule module, Provider<CourseDataLayer.Config> configProvider) {
        return new CourseDataLayerFactory(module, configProvider);
    }
}
