/*
 * Implements Dagger's MembersInjector for BaseCourseDialogFragment. It injects the
 * AbsRxHermesDialogFragment supertype's members first, then the dialog's data layer field from a
 * provider; create simply wraps the constructor.
 */
package com.nd.hy.android.platform.course.view.base;

import com.nd.hy.android.hermes.frame.view.AbsRxHermesDialogFragment;
import com.nd.hy.android.platform.course.data.service.CourseDataLayer;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CourseDialogFragmentMembersInjector implements MembersInjector<BaseCourseDialogFragment> {
    private final MembersInjector<AbsRxHermesDialogFragment> supertypeInjector;
    private final Provider<CourseDataLayer> dataLayerProvider;

    public CourseDialogFragmentMembersInjector(MembersInjector<AbsRxHermesDialogFragment> supertypeInjector, Provider<CourseDataLayer> dataLayerProvider) {
        assert supertypeInjector != null;
        this.supertypeInjector = supertypeInjector;
        assert dataLayerProvider != null;
        this.dataLayerProvider = dataLayerProvider;
    }

    @Override
    public void injectMembers(BaseCourseDialogFragment instance) {
        // A null instance is rejected with NullPointerException before any injection happens.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        supertypeInjector.injectMembers(instance);
        // The field is package-private, so this direct write works only from the same package;
        // every call fetches a value from the provider.
        instance.dataLayer = dataLayerProvider.get();
    }

    public static MembersInjector<BaseCourseDialogFragment> create(MembersInjector<AbsRxHermesDialogFragment> supertypeInjector, Provider<CourseDataLayer> dataLayerProvider) {
        return new CourseDialogFragmentMembersInjector(supertypeInjector, dataLayerProvider);
    }
}
