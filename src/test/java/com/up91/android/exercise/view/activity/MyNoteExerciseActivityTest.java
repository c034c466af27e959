/*
 * Builds the note-practice activity through Robolectric with the intent bundle the notes list
 * builds, then waits for its pager and for the visible question page before checking them.
 * STAND_IN is given replies for a POST to course 5's note-exercise path and for fetching question
 * 52, so the pager's adapter and the page header fill in only after main-looper work runs. Each
 * wait sleeps and then idles the main looper, so work posted back from other threads gets
 * delivered.
 */
package com.up91.android.exercise.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.frame.ShadowMobclickAgent;
import com.up591.android.SignedInStudent;
import com.up591.android.StandIn;
import com.up91.android.exercise.R;
import com.up91.android.exercise.view.fragment.MyNoteQuestionExerciseFragment;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The noted questions, opened as the notes list opens them (their ids and the one tapped): once the
 * stand-in takes the note practice, the pager shows a page for each id, opened at the tapped
 * question, which comes from the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMobclickAgent.class)
public class MyNoteExerciseActivityTest {

    /**
     * A class rule, so one STAND_IN serves every test in the class; each test registers the
     * replies it needs with put before it builds its screen.
     */
    @ClassRule
    public static final StandIn STAND_IN = StandIn.fresh();

    @Test
    public void showsTheNotedQuestionsAtTheTappedOne() throws Exception {
        // Set before the activity is built, so the screen starts with a signed-in user state.
        AssistModule.INSTANCE.setUserState(new SignedInStudent());
        STAND_IN.put("POST", "/v1/courses/5/noteexercises", "{\"Code\":0}");
        // Question 52 comes back with one sub question whose id is also 52, the id the bundle
        // marks as tapped.
        STAND_IN.put("GET", "/v1/serialquestions/52", "{\"Code\":0,\"Data\":{\"Id\":52,\"SubQuestions\":[{\"Id\":52,"
                + "\"Body\":\"2 + 2 = ?\",\"Answer\":\"A\",\"Options\":[\"4\",\"5\"],\"BaseQuestionType\":10}]}}");
        Bundle bundle = new Bundle();
        bundle.putInt("QUESTION_ID", 52);
        // The ids go in as a Serializable ArrayList; 52 sits at index 1 of [51, 52, 53], which is
        // why the pager should open on item 1 and its header read 2.
        bundle.putSerializable("QUESTION_IDS", new ArrayList<>(Arrays.asList(51, 52, 53)));
        bundle.putBoolean("has_load_advertisement", true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyNoteExerciseActivity.class)
                .putExtra("EXERCISE_ACTIVITY_INTENT", bundle);

        // setup() takes the activity through create, start, resume and visible, so its views exist
        // when this returns.
        MyNoteExerciseActivity activity = Robolectric.buildActivity(MyNoteExerciseActivity.class, intent).setup().get();
        ViewPager pager = activity.findViewById(R.id.vp_exercise);
        // Polls up to 200 times with 25 ms sleeps, about 5 seconds at most, idling the main looper
        // each round; the loop ends as soon as the pager has an adapter.
        for (int i = 0; i < 200 && pager.getAdapter() == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Three pages, one for each id in QUESTION_IDS.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.VISIBLE, pager.getVisibility());
        // the tapped question's page shows it, second of three
        TextView position = null;
        // The same 5-second polling, now waiting for the visible page's header to have text, since
        // it can still be empty while the page loads.
        for (int i = 0; i < 200 && (position == null || position.getText().length() == 0); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            // The pages are children of the fragment in fragment_container, so they are found
            // through its child fragment manager, not the activity's.
            Fragment host = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            for (Fragment page : host.getChildFragmentManager().getFragments()) {
                // getUserVisibleHint picks the page the pager shows among the pages it keeps alive
                // beside it.
                if (page instanceof MyNoteQuestionExerciseFragment && page.getView() != null && page.getUserVisibleHint()) {
                    position = page.getView().findViewById(R.id.tv_header_position);
                }
            }
        }
        // The header position is 1-based: pager item 1 shows as 2.
        assertEquals("2", position.getText().toString());
    }
}
