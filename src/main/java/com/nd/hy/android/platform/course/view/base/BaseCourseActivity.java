/*
 * Base activity for course screens. It gets a CourseDataLayer injected in its constructor and sets
 * its content view from the subclass's getLayoutId during onBaseCreate. It also offers typed view
 * and fragment lookups through the support fragment manager.
 */
package com.nd.hy.android.platform.course.view.base;

import android.os.Bundle;

import androidx.annotation.IdRes;
import androidx.fragment.app.Fragment;

import com.nd.hy.android.hermes.frame.view.AbsRxCompatActivity;
import com.nd.hy.android.platform.course.data.service.CourseDataLayer;
import com.nd.hy.android.platform.course.view.di.CourseComponent.CourseComponentHolder;

import javax.inject.Inject;

public abstract class BaseCourseActivity extends AbsRxCompatActivity {
    @Inject
    CourseDataLayer mDataLayer;

    /**
     * Injection runs only when the component holder already has a component; otherwise mDataLayer
     * stays null and getDataLayer returns null.
     */
    public BaseCourseActivity() {
        if (CourseComponentHolder.getComponent() != null) {
            CourseComponentHolder.getComponent().inject(this);
        }
    }

    public CourseDataLayer getDataLayer() {
        return mDataLayer;
    }

    @Override
    protected void onBaseCreate(Bundle savedInstanceState) {
        setContentView(getLayoutId());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    protected abstract int getLayoutId();

    /**
     * A fresh start has no saved state, so the launching intent's extras are returned, and these
     * may be null; after recreation the saved bundle is returned instead.
     */
    protected Bundle getExData(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return getIntent().getExtras();
        } else {
            return savedInstanceState;
        }
    }

    /**
     * The cast is unchecked, so a wrong T fails with ClassCastException where the result is
     * assigned.
     */
    protected <T> T findViewFromId(@IdRes int viewId) {
        return (T) findViewById(viewId);
    }

    @Override
    protected <T extends Fragment> T findFragmentById(@IdRes int fragId) {
        return (T) this.getSupportFragmentManager().findFragmentById(fragId);
    }

    @Override
    protected <T extends Fragment> T findFragmentByTag(String tag) {
        return (T) this.getSupportFragmentManager().findFragmentByTag(tag);
    }
}
