/*
 * Builds one members injector for each of the three screen base types, and all three draw on one
 * data-layer provider made from the module. Because that provider is wrapped in DoubleCheck, the
 * data layer is created on the first injection that needs it and the same instance is handed to
 * every later screen. Everything is wired in the constructor, so the module's protocol config must
 * be ready before the component is built.
 */
package com.nd.hy.android.platform.course.view.di;

import com.nd.hy.android.platform.course.data.service.CourseDataLayer;
import com.nd.hy.android.platform.course.view.base.BaseCourseActivity;
import com.nd.hy.android.platform.course.view.base.BaseCourseDialogFragment;
import com.nd.hy.android.platform.course.view.base.BaseCourseFragment;
import com.nd.hy.android.platform.course.view.base.CourseActivityMembersInjector;
import com.nd.hy.android.platform.course.view.base.CourseDialogFragmentMembersInjector;
import com.nd.hy.android.platform.course.view.base.CourseFragmentMembersInjector;
import com.nd.hy.android.platform.course.view.di.module.CourseDataConfigFactory;
import com.nd.hy.android.platform.course.view.di.module.CourseDataLayerFactory;
import com.nd.hy.android.platform.course.view.di.module.DataLayerModule;

import javax.inject.Provider;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.MembersInjectors;

/** The course component: one data layer, shared by all course screens. */
public final class DaggerCourseComponent implements CourseComponent {

    private final MembersInjector<BaseCourseActivity> activityInjector;
    private final MembersInjector<BaseCourseFragment> fragmentInjector;
    private final MembersInjector<BaseCourseDialogFragment> dialogInjector;

    public DaggerCourseComponent(DataLayerModule module) {
        // DoubleCheck caches the first result of the wrapped provider, even across threads, so
        // every screen gets one data layer and one RestAdapter.
        Provider<CourseDataLayer> dataLayer = DoubleCheck.provider(
                CourseDataLayerFactory.create(module, CourseDataConfigFactory.create(module)));
        // noOp is the supertype injector, so nothing is injected for the screens' superclasses.
        activityInjector = CourseActivityMembersInjector.create(MembersInjectors.noOp(), dataLayer);
        fragmentInjector = CourseFragmentMembersInjector.create(MembersInjectors.noOp(), dataLayer);
        dialogInjector = CourseDialogFragmentMembersInjector.create(MembersInjectors.noOp(), dataLayer);
    }

    @Override
    public void inject(BaseCourseActivity activity) {
        // Injecting the same screen twice gives it the same cached data layer again.
        activityInjector.injectMembers(activity);
    }

    @Override
    public void inject(BaseCourseFragment fragment) {
        fragmentInjector.injectMembers(fragment);
    }

    @Override
    public void inject(BaseCourseDialogFragment fragment) {
        dialogInjector.injectMembers(fragment);
    }
}
