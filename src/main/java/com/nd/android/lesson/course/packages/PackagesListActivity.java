/*
 * Opens a screen for one course package: launch puts the package id and title into the intent, and
 * createFragment hands those extras to a PackagesListFragment as its arguments.
 */
package com.nd.android.lesson.course.packages;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.nd.hy.android.hermes.assist.view.base.AssistSingleFragmentActivity;

public class PackagesListActivity extends AssistSingleFragmentActivity {

    public static void launch(Context context, int coursePackageId, String title) {
        Intent intent = new Intent(context, PackagesListActivity.class);
        intent.putExtra("COURSE_PACKAGE_ID", coursePackageId);
        intent.putExtra("COURSE_PACKAGE_TITLE", title);
        context.startActivity(intent);
    }

    @Override
    protected Fragment createFragment() {
        PackagesListFragment fragment = PackagesListFragment.newInstance();
        // Forwarding all extras lets this fragment and its child read the package id and title
        // under the same keys that launch wrote.
        fragment.setArguments(getIntent().getExtras());
        return fragment;
    }
}
