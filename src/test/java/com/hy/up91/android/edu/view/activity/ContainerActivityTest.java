/*
 * Builds ContainerActivity with MenuFragmentTag.OffLineCourseFragment under the
 * "ContainerActivity" extra. It checks that R.id.fragment_container then holds a
 * MyCoursesFragment.
 */
package com.hy.up91.android.edu.view.activity;

import com.up591.android.SignedInStudent;

import android.content.Intent;

import com.hy.up91.android.edu.view.base.MenuFragmentTag;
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

import static org.junit.Assert.assertTrue;

/** The container screen shows the menu entry's fragment that its tag names. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMobclickAgent.class)
public class ContainerActivityTest {

    @ClassRule
    public static final StandIn STAND_IN = StandIn.fresh();

    @Test
    public void showsTheOfflineCourses() {
        // The user state is set before setup, because setup already creates the screen and the
        // assertion follows with no waiting.
        AssistModule.INSTANCE.setUserState(new SignedInStudent());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContainerActivity.class)
                .putExtra("ContainerActivity", MenuFragmentTag.OffLineCourseFragment);
        ContainerActivity activity = Robolectric.buildActivity(ContainerActivity.class, intent).setup().get();

        // No looper idling comes first, so the fragment must already be in place when setup
        // returns.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof MyCoursesFragment);
    }
}
