/*
 * Implements Dagger's MembersInjector for BaseCourseActivity. It runs the injector of the
 * AbsRxCompatActivity supertype, then fills the data layer field from its provider; create is a
 * static factory over the constructor.
 */
package com.nd.hy.android.platform.course.view.base;

import com.nd.hy.android.hermes.frame.view.AbsRxCompatActivity;
import com.nd.hy.android.platform.course.data.service.CourseDataLayer;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CourseActivityMembersInjector implements MembersInjector<BaseCourseActivity> {
    private final MembersInjector<AbsRxCompatActivity> supertypeInjector;
    private final Provider<CourseDataLayer> dataLayerProvider;

    public CourseActivityMembersInjector(MembersInjector<AbsRxCompatActivity> supertypeInjector, Provider<CourseDataLayer> dataLayerProvider) {
        // These null checks run only when assertions are enabled.
        assert supertypeInjector != null;
        this.supertypeInjector = supertypeInjector;
        assert dataLayerProvider != null;
        this.dataLayerProvider = dataLayerProvider;
    }

    @Override
    public void injectMembers(BaseCourseActivity instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        supertypeInjector.injectMembers(instance);
        // Writes the package-private field directly, which requires this class to share the
        // activity's package; each call asks the provider anew.
        instance.mDataLayer = dataLayerProvider.get();
    }

    public static MembersInjector<BaseCourseActivity> create(MembersInjector<AbsRxCompatActivity> supertypeInjector, Provider<CourseDataLayer> dataLayerProvider) {
        return new CourseActivityMembersInjector(supertypeInjector, dataLayerProvider);
    }
}
