/*
 * Hosts the course package screen. It sets the page title from the forwarded arguments, then adds
 * a PackagesSubListFragment into the fl_contain container; that child loads and shows the
 * package's lessons.
 */
package com.nd.android.lesson.course.packages;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.nd.android.lesson.R;
import com.nd.android.lesson.model.SimpleCourseRecommended;
import com.nd.hy.android.commons.data.Restore;
import com.nd.hy.android.hermes.assist.view.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class PackagesListFragment extends BaseFragment {

    /**
     * The key matches the title extra set by PackagesListActivity.launch.
     */
    @Restore("COURSE_PACKAGE_TITLE")
    private String                         mTitle;

    private List<SimpleCourseRecommended>  packageLessons = new ArrayList<>();

    public static PackagesListFragment newInstance() {
        return new PackagesListFragment();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        setTitle(mTitle);
        FragmentManager fragmentManager = getChildFragmentManager();

        FragmentTransaction ft = fragmentManager.beginTransaction();
        PackagesSubListFragment fragment = PackagesSubListFragment.initArguments();
        // The same arguments bundle is passed on so the child can read COURSE_PACKAGE_ID.
        fragment.setArguments(getArguments());
        ft.add(R.id.fl_contain, fragment);
        // Lets the commit go through even after the state has been saved, at the cost that this
        // add can be lost on restore.
        ft.commitAllowingStateLoss();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_packages_list;
    }

}
