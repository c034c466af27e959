/*
 * Abstract bridge through which CourseStudyExpander reaches its activity. Subclasses supply the
 * fragment manager, context, current study tab, study state and back navigation, with the activity
 * kept in a package-visible field.
 */
package com.nd.hy.android.platform.course.view.expand;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.nd.hy.android.platform.course.view.common.StudyTabItem;

public abstract class ExpandHost {
    FragmentActivity activity;

    public ExpandHost(FragmentActivity activity) {
        this.activity = activity;
    }

    public abstract FragmentManager getFragmentManager();

    public abstract Context getContext();

    public abstract StudyTabItem getCurrentTabItem();

    public abstract boolean isStudyState();

    public abstract void goBack();
}
