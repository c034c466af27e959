/*
 * Drives VoteManager against canned HTTP answers registered on the shared StandIn rule, then
 * checks the results through the manager's own getters and Robolectric's toast shadow. The first
 * test loads exercises and waits for the groups-loaded listener to fire. The second feeds a vote
 * group change whose report gets an error status, then waits for a toast.
 */
package com.nd.android.lesson.vote;

import com.gensee.vote.VoteGroup;
import com.nd.android.lesson.vote.data.BKVoteGroup;
import com.nd.android.lesson.vote.data.BKVoteGroupWrapper;
import com.nd.android.lesson.vote.data.BKVoteQuestion;
import com.up591.android.StandIn;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.nd.android.lesson.view.activity.CourseSelectActivityTest.waitFor;

/**
 * The class votes of a live lesson, loaded as the live screen loads them when it joins: each
 * exercise becomes a vote group with its questions and the options the answer marks correct.
 */
@RunWith(RobolectricTestRunner.class)
public class VoteManagerTest {

    /**
     * A class rule, so both tests share one StandIn; each test registers the path it needs before
     * calling the manager.
     */
    @ClassRule
    public static final StandIn STAND_IN = StandIn.fresh();

    @Test
    public void loadsTheClassExercisesAsVoteGroups() throws Exception {
        // The one question's answer "B" names the second of its two options, which is why the
        // asserts below expect the second answer correct and the first not.
        STAND_IN.put("POST", "/v1/classexercises/actions/query", "[{\"class_exercise_id\":\"CE1\",\"gensee_vote_id\":\"V1\","
                + "\"subject\":\"随堂练习\",\"user_status\":0,\"questions\":[{\"question_id\":11,\"question_type\":1,"
                + "\"body\":\"资产负债表反映的是？\",\"options\":[\"经营成果\",\"财务状况\"],\"answer\":\"B\"}]}]");
        VoteManager manager = new VoteManager();
        // A one-slot array lets the lambda store the wrapper, since a lambda may only capture
        // effectively final locals.
        final BKVoteGroupWrapper[] loaded = new BKVoteGroupWrapper[1];
        manager.setGroupsLoadedListener(wrapper -> loaded[0] = wrapper);
        manager.loadClassExercises(5, 801);
        // Loading finishes after loadClassExercises returns, so the test waits until the listener
        // has filled the slot.
        waitFor(() -> loaded[0] != null);

        assertNotNull(loaded[0]);
        assertEquals("V1", loaded[0].getVoteIds().get(0));
        // The group is looked up by the gensee_vote_id from the response ("V1"), not by its
        // class_exercise_id ("CE1").
        BKVoteGroup group = manager.getBKVoteGroup("V1");
        assertEquals("随堂练习", group.getSubject());
        assertEquals("CE1", group.getClassExerciseId());
        BKVoteQuestion question = group.getVoteQuestion().get(0);
        assertFalse(question.getVoteAnswers().get(0).isCorrect());
        assertTrue(question.getVoteAnswers().get(1).isCorrect());
    }

    @Test
    public void aFailedReportOfANewVoteIsShown() throws Exception {
        // Status 500 makes reporting the new vote fail; the message text is not asserted, only
        // that some toast appeared.
        STAND_IN.put("POST", "/v1/classexercises/actions/createvote", 500, "{\"message\":\"busy\"}");
        VoteGroup group = new VoteGroup();
        group.setM_strId("V2");
        group.setM_strText("随堂练习");
        group.setM_questions(new ArrayList<>());
        new VoteManager().onVoteGroupChanged(group, 0, 5, 801);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        assertNotNull(ShadowToast.getTextOfLatestToast());
    }
}
