/*
 * Checks PackagesListActivity, opened with package id 7 and a title the way the lecture list opens
 * it. It registers the package's two elements and polls until the adapter holds both. It then
 * checks that the header shows the passed title and that the second element's row shows its title
 * after an exact layout.
 */
package com.nd.android.lesson.course.packages;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nd.android.lesson.R;
import com.up591.android.StandIn;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A course package's list, opened as the lecture list opens it: titled with the package, listing its elements. */
@RunWith(RobolectricTestRunner.class)
public class PackagesListActivityTest {

    /**
     * One response table for the class's only test.
     */
    @ClassRule
    public static final StandIn STAND_IN = StandIn.fresh();

    @Test
    public void showsThePackagesCourses() throws Exception {
        // A plain array with a type 6 course and a type 7 book; the list is expected to hold both.
        STAND_IN.put("GET", "/v1/coursepackages/7/elements", "[{\"id\":21,\"title\":\"初级会计实务\",\"type\":6},"
                + "{\"id\":22,\"title\":\"实务配套教材\",\"type\":7}]");
        // The id is put as an int and the title as a string.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PackagesListActivity.class)
                .putExtra("COURSE_PACKAGE_ID", 7).putExtra("COURSE_PACKAGE_TITLE", "初级会计全科包");
        PackagesListActivity activity = Robolectric.buildActivity(PackagesListActivity.class, intent).setup().get();
        // Runs the work that setup posted before polling starts.
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Up to 50 × 100 ms = 5 s, running the main looper after each sleep so that loaded
        // elements reach the adapter.
        for (int i = 0; i < 50 && (list.getAdapter() == null || list.getAdapter().getItemCount() < 2); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The header takes its text from COURSE_PACKAGE_TITLE, not from the loaded elements.
        assertEquals("初级会计全科包", ((TextView) activity.findViewById(R.id.tv_header_title)).getText().toString());
        assertEquals(2, list.getAdapter().getItemCount());
        // Lays the list out so that a view holder exists for position 1.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertEquals("实务配套教材", ((TextView) list.findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.tv_lesson_title)).getText().toString());
    }
}
