/*
 * Checks the exam area picker. The area list is set through CourseFilter and the current area
 * comes in the intent, so that area starts checked. Clicking another area finishes the activity
 * with RESULT_CHOSEN and that area under exam_type. setUp runs before each test and prepares the
 * context holder and the two areas.
 */
package com.hy.up91.android.edu.view.locate;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.nd.android.lesson.course.util.CourseFilter;
import com.nd.hy.android.hermes.frame.base.AppContextHolder;
import com.up591.android.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The exam area picker, opened by the profile screen: the picked area goes back as the exam type. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = android.app.Application.class)
public class ChooseLocationActivityTest {

    @Before
    public void setUp() {
        // The class runs on a plain Application, so the context holder is given that application
        // here before any activity is built.
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        // Two areas give list positions 0 and 1.
        CourseFilter.setAreaList(Arrays.asList("北京", "上海"));
    }

    @Test
    public void pickedAreaGoesBackAsExamType() {
        // CURRENT_AREA matches the first area, so position 0 is the one checked when the screen
        // opens.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChooseLocationActivity.class)
                .putExtra("FROM_GUIDE", false).putExtra("CURRENT_AREA", "北京");
        Activity activity = Robolectric.buildActivity(ChooseLocationActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.lv_location);
        assertTrue(list.isItemChecked(0));

        // Picking position 1 selects the second area, which comes back as a CharSequence extra
        // named exam_type.
        shadowOf(list).performItemClick(1);

        assertTrue(activity.isFinishing());
        assertEquals(ChooseLocationActivity.RESULT_CHOSEN, shadowOf(activity).getResultCode());
        assertEquals("上海", shadowOf(activity).getResultIntent().getCharSequenceExtra("exam_type").toString());
    }
}
