/*
 * Extends the course activity base by installing the layout's Toolbar as the support action bar.
 */
package com.nd.hy.android.platform.course.view.base;

import android.os.Bundle;

import androidx.annotation.IdRes;
import androidx.appcompat.widget.Toolbar;

import com.nd.hy.android.platform.course.R;

/**
 * 具备toolbar的activity基类
 *
 */
public abstract class BaseToolbarActivity extends BaseCourseActivity {

    protected Toolbar mToolbar;

    @Override
    protected void onBaseCreate(Bundle savedInstanceState) {
        // The content view must be set first, or the toolbar lookup finds nothing; a layout
        // without that id simply gets no action bar.
        super.onBaseCreate(savedInstanceState);
        mToolbar = findViewFromId(getToolbarId());
        if (mToolbar != null) {
            setSupportActionBar(mToolbar);
        }
    }

    protected @IdRes
    int getToolbarId() {
        return R.id.tb_common;
    }
}
