/*
 * Checks that the more page, hosted in a plain FragmentActivity, fills its rows with question
 * counts from one canned API reply and that tapping the third row starts the notes screen. The
 * test stubs a single GET on STAND_IN and signs in a student before adding the fragment. It then
 * polls the main looper until the count view becomes visible, because the counts arrive after the
 * fragment's view is already built.
 */
package com.hy.up91.android.edu.view.fragment;

import com.up591.android.SignedInStudent;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.hy.up91.android.edu.view.activity.MyNoteActivity;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.frame.ShadowMobclickAgent;
import com.up591.android.R;
import com.up591.android.StandIn;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The more page: its rows show the user's question counts from the app's API and open their screens. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMobclickAgent.class)
public class MoreFragmentTest {

    /**
     * Created fresh for this class; put registers a canned reply by HTTP method and path, and that
     * reply is used while the tests run.
     */
    @ClassRule
    public static final StandIn STAND_IN = StandIn.fresh();

    @Test
    public void showsTheCountsAndOpensTheNotes() throws Exception {
        // Set before the fragment exists, so anything the fragment reads of the user at start-up
        // sees a signed-in student.
        AssistModule.INSTANCE.setUserState(new SignedInStudent());
        // The query fixes catalogId 0, type 1 and markResult -1. The reply gives 7 error, 4
        // collected and 2 note questions, and the test checks the 4 and the 2.
        STAND_IN.put("GET", "/courses/5/questioncounts?catalogId=0&type=1&markResult=-1",
                "{\"Code\":0,\"Data\":{\"ErrorQuestionCount\":7,\"CollectQuestionCount\":4,\"NoteQuestionCount\":2}}");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MoreFragment fragment = new MoreFragment();
        // commitNow attaches the fragment and builds its view before returning, so getView below
        // is not null.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        RecyclerView list = fragment.getView().findViewById(R.id.my_recycler_view);
        TextView noteCount = null;
        // Tries at most 200 times, 20 ms apart, about 4 seconds. Each pass runs pending
        // main-looper work and then checks the third row (index 2). If the row never becomes
        // visible, the loop simply ends and the assertion below fails on the text it holds.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            noteCount = list.getChildAt(2).findViewById(R.id.tv_question_count);
            if (noteCount.getVisibility() == View.VISIBLE) {
                break;
            }
            Thread.sleep(20);
        }
        assertEquals(activity.getString(R.string.race_subject_count, 2), noteCount.getText().toString());
        // Each count is formatted through race_subject_count: the third row shows the note count 2
        // and the second row the collected count 4.
        assertEquals(activity.getString(R.string.race_subject_count, 4),
                ((TextView) list.getChildAt(1).findViewById(R.id.tv_question_count)).getText().toString());

        list.getChildAt(2).findViewById(R.id.rl_question_layout).performClick();
        // getNextStartedActivity returns the intent the click launched, so the third row opens
        // MyNoteActivity.
        assertEquals(MyNoteActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
