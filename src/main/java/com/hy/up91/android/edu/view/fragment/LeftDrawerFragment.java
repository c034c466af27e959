package com.hy.up91.android.edu.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.hy.up91.android.edu.select.CourseSelectListener;
import com.hy.up91.android.edu.select.CourseSelectManager;
import com.hy.up91.android.edu.select.bank.BankSelectFragment;
import com.hy.up91.android.edu.service.cache.UserStudyRecord;
import com.hy.up91.android.edu.service.model.Course;
import com.hy.up91.android.edu.service.model.Special;
import com.hy.up91.android.edu.view.activity.CoursePackageActivity;
import com.nd.hy.android.commons.cache.ObjectCache;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.view.base.AssistFragment;
import com.nd.hy.android.hermes.frame.base.AppContextHolder;
import com.up591.android.R;

/**
 * The side drawer of the home screen: the course package (CoursePackageActivity) and the course
 * (BankSelectFragment) that the user studies. Once a course is chosen the drawer closes, and the
 * screen's listeners hear that it closed (the user may have picked another course).
 */
public class LeftDrawerFragment extends AssistFragment implements View.OnClickListener, CourseSelectListener {

    private DrawerLayout drawerLayout;
    private TextView courseView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_left_drawer;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        findView(R.id.tv_left_drawer_package).setOnClickListener(this);
        courseView = findView(R.id.tv_left_drawer_course);
        courseView.setOnClickListener(this);
        showCourse(UserStudyRecord.getCurrentCourse());
        CourseSelectManager.INSTANCE.addListener(this);
    }

    /** Hooks the drawer to the layout that slides it in. */
    public void setUp(DrawerLayout drawerLayout) {
        this.drawerLayout = drawerLayout;
        drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerClosed(View drawerView) {
                for (Fragment fragment : getParentFragmentManager().getFragments()) {
                    if (fragment instanceof DrawerListener) {
                        ((DrawerListener) fragment).onDrawerClosed();
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_left_drawer_package) {
            // A user's first package choice is the app's root: CoursePackageActivity then opens the home screen anew.
            boolean firstChoice = new ObjectCache<String, Special>(AppContextHolder.getContext(), "COURSE_SPECIAL_", Special.class)
                    .get("COURSE_SPECIAL_" + AssistModule.INSTANCE.getUserState().getUserId()) == null;
            startActivity(new Intent(getActivity(), CoursePackageActivity.class));
            if (firstChoice) {
                getActivity().finish();
            }
        } else {
            BankSelectFragment.Companion.show(getParentFragmentManager());
        }
    }

    @Override
    public void onCourseSelected(Course course) {
        showCourse(course);
        // The course list covers the drawer, so it closes at once.
        drawerLayout.closeDrawer(GravityCompat.START, false);
    }

    private void showCourse(Course course) {
        courseView.setText(course == null ? getString(R.string.all_bank) : course.getTitle());
    }

    @Override
    public void onDestroyView() {
        CourseSelectManager.INSTANCE.removeListener(this);
        super.onDestroyView();
    }

    public interface DrawerListener {
        void onDrawerClosed();
    }
}
