/*
 * Runs OfflineActivity under Robolectric with a signed-in student and the IS_PAPER extra set to
 * true. It then checks, through the ViewPager and the header RadioGroup, that the screen holds two
 * pages, starts on the second with rb_book checked, and has a MyCoursesFragment attached. Last, it
 * checks that checking rb_lesson moves the pager to page 0.
 */
package com.hy.up91.android.edu.view.activity;

import com.up591.android.SignedInStudent;

import android.content.Intent;
import android.os.Looper;
import android.widget.RadioGroup;

import androidx.viewpager.widget.ViewPager;

import com.nd.android.lesson.course.mine.MyCoursesFragment;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.frame.ShadowMobclickAgent;
import com.up591.android.R;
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

/** The downloads screen, opened from the "my" tab: the downloaded courses and papers, one page each. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMobclickAgent.class)
public class OfflineActivityTest {

    /**
     * One rule instance serves the whole class; this test registers no responses on it.
     */
    @ClassRule
    public static final StandIn STAND_IN = StandIn.fresh();

    @Test
    public void opensOnThePapersAndSwitchesToTheCourses() {
        AssistModule.INSTANCE.setUserState(new SignedInStudent());
        // With IS_PAPER set to true, the screen is expected to open on index 1 of the pager's two
        // pages.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OfflineActivity.class).putExtra("IS_PAPER", true);
        OfflineActivity activity = Robolectric.buildActivity(OfflineActivity.class, intent).setup().get();
        // Idling the main looper runs posted work, such as fragment transactions, before the pager
        // and the fragment list are inspected.
        shadowOf(Looper.getMainLooper()).idle();

        ViewPager pager = activity.findViewById(R.id.vp_classroom);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertEquals(R.id.rb_book, ((RadioGroup) activity.findViewById(R.id.rg_header_tab)).getCheckedRadioButtonId());
        assertTrue(activity.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof MyCoursesFragment));

        ((RadioGroup) activity.findViewById(R.id.rg_header_tab)).check(R.id.rb_lesson);
        // No looper idle runs between the check and this assertion, so checking rb_lesson must
        // move the pager at once.
        assertEquals(0, pager.getCurrentItem());
    }
}
