/*
 * Base dialog fragment for course screens that injects a CourseDataLayer at construction and looks
 * up views only once the fragment has a view.
 */
package com.nd.hy.android.platform.course.view.base;

import androidx.annotation.IdRes;

import com.nd.hy.android.hermes.frame.view.AbsRxHermesDialogFragment;
import com.nd.hy.android.platform.course.data.service.CourseDataLayer;
import com.nd.hy.android.platform.course.view.di.CourseComponent.CourseComponentHolder;

import javax.inject.Inject;

/**
 * 资源层dialogfragment基类
 */
public abstract class BaseCourseDialogFragment extends AbsRxHermesDialogFragment {
    @Inject
    CourseDataLayer dataLayer;

    public CourseDataLayer getDataLayer() {
        return dataLayer;
    }

    public BaseCourseDialogFragment() {
        // The component is dereferenced without a check, so it must be set in
        // CourseComponentHolder before any instance is created.
        CourseComponentHolder.getComponent().inject(this);
    }

    protected <T> T findViewSafely(@IdRes int resourceId, Class<T> viewType) {
        if (getView() == null) {
            return null;
        }
        return (T) getView().findViewById(resourceId);
    }

}
