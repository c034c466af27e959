/*
 * Base fragment for course screens that injects a CourseDataLayer at construction. It can tie a
 * SwipeRefreshLayout to an AppBarLayout so that refresh is enabled only while the app bar is fully
 * expanded. Subclasses pass both views through the setters; onResume then builds one offset
 * listener and registers it, and onPause removes it, so the listener is attached only while the
 * fragment is resumed.
 */
package com.nd.hy.android.platform.course.view.base;

import androidx.annotation.IdRes;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.nd.hy.android.hermes.frame.view.AbsRxHermesFragment;
import com.nd.hy.android.platform.course.data.service.CourseDataLayer;
import com.nd.hy.android.platform.course.view.di.CourseComponent.CourseComponentHolder;

import javax.inject.Inject;

public abstract class BaseCourseFragment extends AbsRxHermesFragment {
    @Inject
    CourseDataLayer dataLayer;
    private AppBarLayout appBarLayout;
    private SwipeRefreshLayout swipeRefreshLayout;
    private AppBarLayout.OnOffsetChangedListener offsetListener;
    public BaseCourseFragment() {
        CourseComponentHolder.getComponent().inject(this);
    }

    protected <T> T findViewSafely(@IdRes int resourceId, Class<T> viewType) {
        if (getView() == null) {
            return null;
        }
        return (T) getView().findViewById(resourceId);
    }

    public void setAppBarLayout(AppBarLayout appBarLayout) {
        this.appBarLayout = appBarLayout;
    }

    protected void setSwipeRefreshLayout(SwipeRefreshLayout swipeRefreshLayout) {
        this.swipeRefreshLayout = swipeRefreshLayout;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both views must be set before the first onResume, or no listener is created; once
        // created, the same listener is re-added on each later resume.
        if (offsetListener == null) {
            if (appBarLayout != null && swipeRefreshLayout != null) {
                offsetListener = new AppBarLayout.OnOffsetChangedListener() {
                    @Override
                    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                        // When a subclass returns false, the refresh view's enabled state is left
                        // as it was.
                        if (isSwipeRefreshAllowed()) {
                            // Offset 0 means fully expanded and enables refresh; any other offset,
                            // e.g. -120, disables it.
                            if (verticalOffset == 0) {
                                swipeRefreshLayout.setEnabled(true);
                            } else {
                                swipeRefreshLayout.setEnabled(false);
                            }
                        }
                    }
                };
                appBarLayout.addOnOffsetChangedListener(offsetListener);
            }
        } else {
            appBarLayout.addOnOffsetChangedListener(offsetListener);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (offsetListener != null) {
            appBarLayout.removeOnOffsetChangedListener(offsetListener);
        }
    }

    protected boolean isSwipeRefreshAllowed() {
        return true;
    }
}
