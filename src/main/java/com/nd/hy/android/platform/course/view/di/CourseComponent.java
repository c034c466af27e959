package com.nd.hy.android.platform.course.view.di;

import com.nd.hy.android.platform.course.view.base.BaseCourseActivity;
import com.nd.hy.android.platform.course.view.base.BaseCourseDialogFragment;
import com.nd.hy.android.platform.course.view.base.BaseCourseFragment;

/** Gives the course screens their data layer. */
public interface CourseComponent {

    void inject(BaseCourseActivity activity);

    void inject(BaseCourseFragment fragment);

    void inject(BaseCourseDialogFragment fragment);

    /** The component of the running app, set when the course platform is set up. */
    class CourseComponentHolder {
        private static CourseComponent component;

        public static CourseComponent getComponent() {
            return component;
        }

        public static void setComponent(CourseComponent courseComponent) {
            component = courseComponent;
        }
    }
}
