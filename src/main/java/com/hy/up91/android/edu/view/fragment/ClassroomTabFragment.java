/*
 * Builds the classroom screen's tabs. The two titles are fixed, but the fragment list depends on
 * the session: a course list when the user has courses, a textbook list when they have textbooks,
 * and an empty placeholder when they have neither. The UPDATE_CLASSROOM_TAB event sets the base
 * class's needsRefresh flag and signals the fragment as visible again.
 */
package com.hy.up91.android.edu.view.fragment;

import androidx.fragment.app.Fragment;

import com.nd.android.lesson.course.classroom.LessonListFragment;
import com.nd.android.lesson.view.fragment.EmptyLessonFragment;
import com.nd.hy.android.commons.bus.ann.ReceiveEvents;
import com.nd.hy.android.hermes.assist.AssistSession;
import com.nd.hy.android.hermes.assist.view.fragment.BaseTabFragment;

import java.util.ArrayList;
import java.util.List;

/***
 * 课堂界面
 */
public class ClassroomTabFragment extends BaseTabFragment{

    @Override
    protected String[] getTabTitles() {
        return new String[]{"课程","教材"};
    }

    @Override
    protected List<Fragment> getTabFragments() {
        List<Fragment> fragments = new ArrayList<Fragment>();
        if (AssistSession.getInstance().hasCourses()) {
            fragments.add(LessonListFragment.newInstanceWithOptions(0, false, true));
        }
        if (AssistSession.getInstance().hasTextbooks()) {
            fragments.add(LessonListFragment.newInstanceWithOptions(1, false, false));
        }
        // With neither courses nor textbooks, the list would be empty, so a single
        // EmptyLessonFragment is used instead.
        if (fragments.size() == 0) {
            fragments.add(new EmptyLessonFragment());
        }
        return fragments;
    }

    @ReceiveEvents(name = "UPDATE_CLASSROOM_TAB")
    private void onCourseChanged() {
        //标志为修改，标签块需要重建
        this.needsRefresh = true;
        setUserVisibleHint(true);
    }
}
