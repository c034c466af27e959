/*
 * Checks that MyCourseActivity, opened with entry_type 0, lists the user's enrolments. It
 * registers two enrolled courses, waits until the adapter holds at least two items, and lays the
 * list out at 1080x1920. It then looks among the attached rows for the second course's title.
 */
package com.nd.android.lesson.course.mine;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nd.android.lesson.R;
import com.nd.android.lesson.view.activity.CourseSelectActivityTest;
import com.up591.android.StandIn;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** "My courses", opened from the classroom: the user's enrolled courses. */
@RunWith(RobolectricTestRunner.class)
public class MyCourseActivityTest {

    /**
     * One response table for the class's only test.
     */
    @ClassRule
    public static final StandIn STAND_IN = StandIn.fresh();

    @Test
    public void listsTheEnrolledCourses() throws Exception {
        // Two enrolments; the second course's title is the one looked for below.
        STAND_IN.put("GET", "/v1/enrolments", "{\"total_count\":2,\"items\":["
                + "{\"course_id\":5,\"course_title\":\"会计基础精讲\",\"sub_title\":\"零基础入门\",\"teachers\":[]},"
                + "{\"course_id\":6,\"course_title\":\"经济法真题班\",\"sub_title\":\"历年真题\",\"teachers\":[]}]}");
        // as MyCourseActivity.start(context) opens it: the courses tab
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyCourseActivity.class).putExtra("entry_type", 0);
        // Built directly from an intent that carries the extra start passes.
        MyCourseActivity activity = Robolectric.buildActivity(MyCourseActivity.class, intent).setup().get();

        RecyclerView list = activity.findViewById(R.id.rv_my_course);
        // At least two items rather than exactly two, so any extra rows the adapter holds do not
        // fail the wait.
        CourseSelectActivityTest.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 2);
        // An exact layout is needed before the rows exist as children.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        TextView second = null;
        // Checks every attached row, so the test does not depend on which position the course
        // lands at; rows without tv_course_title are skipped.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.tv_course_title);
            if (title != null && "经济法真题班".equals(title.getText().toString())) {
                second = title;
            }
        }
        assertNotNull(second);
    }
}
