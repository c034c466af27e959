/*
 * Implements Dagger's MembersInjector for BaseCourseFragment. Supertype members of
 * AbsRxHermesFragment are injected first, then dataLayer is set from its provider; the static
 * create method only calls the constructor.
 */
package com.nd.hy.android.platform.course.view.base;

import com.nd.hy.android.hermes.frame.view.AbsRxHermesFragment;
import com.nd.hy.android.platform.course.data.service.CourseDataLayer;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CourseFragmentMembersInjector implements MembersInjector<BaseCourseFragment> {
    private final MembersInjector<AbsRxHermesFragment> supertypeInjector;
    private final Provider<CourseDataLayer> dataLayerProvider;

    public CourseFragmentMembersInjector(MembersInjector<AbsRxHermesFragment> supertypeInjector, Provider<CourseDataLayer> dataLayerProvider) {
        // Assertions guard against null arguments only when enabled at runtime.
        assert supertypeInjector != null;
        this.supertypeInjector = supertypeInjector;
        assert dataLayerProvider != null;
        this.dataLayerProvider = dataLayerProvider;
    }

    @Override
    public void injectMembers(BaseCourseFragment instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        supertypeInjector.injectMembers(instance);
        // Direct access to the package-private dataLayer field ties this injector to the
        // fragment's package; the provider is queried on every injection.
        instance.dataLayer = dataLayerProvider.get();
    }

    public static MembersInjector<BaseCourseFragment> create(MembersInjector<AbsRxHermesFragment> supertypeInjector, Provider<CourseDataLayer> dataLayerProvider) {
        return new CourseFragmentMembersInjector(supertypeInjector, dataLayerProvider);
    }
}
