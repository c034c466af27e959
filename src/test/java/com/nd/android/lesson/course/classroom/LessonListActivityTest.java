/*
 * Checks that the classroom course list, started through LessonListActivity.start on a 360x640dp
 * phone configuration, lays out the first page's two rows inside the list and that tapping a row
 * starts CourseStudyActivity. The course page and course 5's open check are registered before the
 * activity starts, and a signed-in student is set. The activity is then built from the intent that
 * start recorded on the application, so it gets the same extras the app passes.
 */
package com.nd.android.lesson.course.classroom;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.nd.android.lesson.R;
import com.nd.android.lesson.view.activity.CourseSelectActivityTest;
import com.nd.android.lesson.view.study.CourseStudyActivity;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.up591.android.SignedInStudent;
import com.up591.android.StandIn;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 课堂's course list, started as the app starts it: the first page's rows show on a phone, and a row opens its course. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class LessonListActivityTest {

    /**
     * One response table shared by the class's tests; each test registers its paths before
     * starting the activity, so the first load finds them.
     */
    @ClassRule
    public static final StandIn STAND_IN = StandIn.fresh();

    @Test
    public void showsTheCoursesAndOpensOne() throws Exception {
        // With total_count 2 and two items, the first page holds every course, so the list settles
        // at exactly two children.
        STAND_IN.put("GET", "/v1/specials/0/courses", "{\"total_count\":2,\"items\":[{\"id\":5,\"title\":\"会计基础精讲\",\"type\":6},"
                + "{\"id\":6,\"title\":\"经济法基础\",\"type\":6}]}");
        // Registered for course 5, the course of row 0, which is the row clicked below.
        STAND_IN.put("GET", "/v1/courses/5/open", "true");
        AssistModule.INSTANCE.setUserState(new SignedInStudent());
        // start only records the intent on the application's shadow; nothing is launched until it
        // is built below.
        LessonListActivity.start(RuntimeEnvironment.getApplication());
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // visible() attaches the window, so the RecyclerView gets a real height for the layout
        // check.
        LessonListActivity activity = Robolectric.buildActivity(LessonListActivity.class, started).setup().visible().get();

        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // The course page loads asynchronously, so waitFor polls until both rows are attached.
        CourseSelectActivityTest.waitFor(() -> list.getChildCount() == 2);
        // the first page's two rows are laid out and take their height on the phone's screen
        assertEquals(2, list.getChildCount());
        // Row 1's bottom lying within the list's height shows that both rows fit on the 640dp
        // screen.
        assertTrue(list.getHeight() > 0 && list.getChildAt(1).getBottom() <= list.getHeight());
        list.getChildAt(0).performClick();
        // peekNextStartedActivity leaves the intent queued, so the assertion below can still take
        // it.
        CourseSelectActivityTest.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(CourseStudyActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
