/*
 * Opens BankSelectFragment over a HomeActivty and waits for its list to show the package's two
 * courses. It binds the second row by hand to check its price label. It then clicks that row and
 * waits for the dialog to be removed. Replies cover the package's courses, their join status and
 * the PUT to /users/currentcourse. The switch is read back from UserStudyRecord.
 */
package com.hy.up91.android.edu.select.bank;

import com.up591.android.SignedInStudent;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hy.up91.android.edu.service.cache.UserStudyRecord;
import com.hy.up91.android.edu.service.model.Course;
import com.hy.up91.android.edu.view.activity.HomeActivty;
import com.hy.up91.android.edu.view.activity.PersonalInfoActivityTest;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.AssistSession;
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
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The bank selection opened over the home screen: it lists the package's banks and switches to the one picked. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMobclickAgent.class)
public class BankSelectFragmentTest {

    @ClassRule
    public static final StandIn STAND_IN = StandIn.fresh();

    @Test
    public void listsTheBanksAndSwitchesToThePickedOne() throws Exception {
        AssistModule.INSTANCE.setUserState(new SignedInStudent());
        // The path uses AssistSession's package id, so it matches the request for whatever package
        // the session holds.
        STAND_IN.put("GET", "/specials/" + AssistSession.getInstance().getPackageId(), "{\"Code\":0,\"Data\":{\"Courses\":["
                + "{\"Id\":11,\"Title\":\"Tax law\"},{\"Id\":12,\"Title\":\"Audit\",\"DisPrice\":30,\"PriceUnit\":\"month\"}]}}");
        STAND_IN.put("POST", "/courses/joinstatus", "{\"Code\":0,\"Data\":[{\"CourseId\":11,\"JoinStatus\":1},{\"CourseId\":12,\"JoinStatus\":0}]}");
        STAND_IN.put("PUT", "/users/currentcourse", "{\"Code\":0}");
        // An empty Course is saved under id 100 as the current course so the home screen has one
        // to start from. The test later expects course 12 to replace it.
        Course current = new Course();
        UserStudyRecord.saveCourse(100, current);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivty.class);
        HomeActivty home = Robolectric.buildActivity(HomeActivty.class, intent).setup().get();
        FragmentManager manager = home.getSupportFragmentManager();
        BankSelectFragment.Companion.show(manager);
        // show commits the dialog asynchronously. Idling lets the transaction run before the
        // fragment is searched for.
        shadowOf(Looper.getMainLooper()).idle();
        BankSelectFragment dialog = (BankSelectFragment) manager.getFragments().stream()
                .filter(f -> f instanceof BankSelectFragment).findFirst().get();
        RecyclerView list = dialog.getView().findViewById(R.id.rl_course_package);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(2, list.getAdapter().getItemCount());

        // A holder of view type 0 is created and bound by hand at position 1, so the row can be
        // checked without depending on layout.
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(row, 1);
        TextView status = row.itemView.findViewById(R.id.tv_open_status);
        // Course 12 has JoinStatus 0, DisPrice 30 and unit month, which the row must show as
        // "¥30/month". Course 11, which has JoinStatus 1, is row 0 and is not checked.
        assertEquals("¥30/month", status.getText().toString());
        row.itemView.findViewById(R.id.rl_course_root).performClick();
        waitFor(() -> !dialog.isAdded());

        // The picked row's course id 12 must now be the stored current course.
        assertEquals(12, UserStudyRecord.getCurrentCourseId());
        assertFalse(dialog.isAdded());
    }

    /**
     * Polls up to 250 rounds of 20 ms, about five seconds. It returns silently on timeout, so the
     * assertion after each call is what fails.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
