/*
 * Opens three result screens under Robolectric with native graphics. EvaluationResultActivity
 * opens for a race, and PaperEvaluationResultActivity opens through ExerciseLauncher for a paper
 * and for a mock exam. STATISTICS and RANKS are shared reply bodies that each test puts on
 * STAND_IN. await polls until scoreShows, and where needed ranksShow, see the served values on
 * screen. The last test turns the network off through the shadow ConnectivityManager before the
 * launch and back on before tapping the failure view, so the score arrives through that tap.
 */
package com.up91.android.exercise.view.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nd.hy.android.commons.data.ObjectMapperUtils;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.model.SimulateExam;
import com.up591.android.StandIn;
import com.up91.android.exercise.R;
import com.up91.android.exercise.mock.MockExamActivityTest;
import com.up91.android.exercise.service.model.paper.Paper;
import com.up91.android.exercise.service.model.race.Race;
import com.up91.android.exercise.view.exercise.ExerciseLauncher;
import com.up91.android.exercise.view.exercise.ExerciseType;
import com.up91.android.exercise.view.fragment.base.AbsEvaluationAnalysysFragment;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The result screens of a race, a handed-in paper and a mock exam, opened as their callers open them: the score and the ranking come from the stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EvaluationResultActivityTest {

    @ClassRule
    public static final StandIn STAND_IN = StandIn.fresh();

    /**
     * One statistics row. The UserScore of 88.0 is expected to show as "88", which is what the
     * tests pass to scoreShows.
     */
    private static final String STATISTICS = "{\"Code\":0,\"Data\":[{\"UserScore\":88.0,\"UserCostSeconds\":600,\"AvgScore\":70.0,"
            + "\"UserPosition\":2,\"JoinedCount\":10,\"AreaList\":[],\"CatalogStats\":[]}]}";
    /**
     * Two rank rows. ranksShow checks the second one, Bob at place 2.
     */
    private static final String RANKS = "{\"Code\":0,\"Data\":[{\"UserId\":7,\"NickName\":\"Ann\",\"PositionNumber\":1,\"Formal\":true},"
            + "{\"UserId\":8,\"NickName\":\"Bob\",\"PositionNumber\":2,\"Formal\":true}]}";

    /**
     * Polls up to 200 times, 25 ms apart, idling the main looper between checks so that posted UI
     * updates run. The final assertTrue fails the test if the condition never held.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static boolean scoreShows(android.app.Activity activity, String score) {
        TextView text = activity.findViewById(R.id.tv_paper_evaluation_score);
        // A missing view counts as not yet shown rather than throwing, so this can be polled
        // before the layout exists.
        return text != null && score.contentEquals(text.getText());
    }

    /** The rank page lists both served rows, each filled with its place and name. */
    private static boolean ranksShow(android.app.Activity activity) {
        RecyclerView list = activity.findViewById(R.id.rv_rank);
        // Fewer than two laid-out rows means the list is not filled yet.
        if (list == null || list.getChildCount() < 2) return false;
        TextView place = list.getChildAt(1).findViewById(R.id.tv_rank_number_item);
        TextView name = list.getChildAt(1).findViewById(R.id.tv_username_item);
        // Row 1 must show exactly "2" and "Bob".
        return "2".contentEquals(place.getText()) && "Bob".contentEquals(name.getText());
    }

    @Test
    public void aFinishedRaceShowsItsScoreAndOpensTheWrongQuestions() throws Exception {
        AssistModule.INSTANCE.setUserState(new MockExamActivityTest.User());
        STAND_IN.put("GET", "/v1/races/5/ranks", RANKS);
        STAND_IN.put("GET", "/v1/users/5/races/5/state", "{\"Code\":0,\"Data\":{\"Status\":4,\"FormalStatTimeout\":0}}");
        STAND_IN.put("POST", "/v1/courses/3/papers/statistics", STATISTICS);
        // The Race travels as the "race" extra, and the title asserted below is the "Race 5" given
        // here.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EvaluationResultActivity.class)
                .putExtra("race", new Race(5, 3, "Race 5", null, null));
        EvaluationResultActivity activity = Robolectric.buildActivity(EvaluationResultActivity.class, intent).setup().get();
        // Both the served score and the served ranks must be on screen before the title is
        // checked.
        await(() -> scoreShows(activity, "88") && ranksShow(activity));
        assertEquals("Race 5", activity.getTitle().toString());

        // Robolectric records a started activity instead of launching it, and
        // getNextStartedActivity reads that intent back.
        activity.findViewById(R.id.rl_errow_analysis).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        // ExerciseLauncher.getExercise decodes the launched Bundle into an exercise of type
        // RACE_WRONG_EXPLAIN.
        assertEquals(ExerciseType.RACE_WRONG_EXPLAIN,
                ExerciseLauncher.getExercise(next.getBundleExtra("EXERCISE_ACTIVITY_INTENT")).getExerciseType());
    }

    @Test
    public void aHandedInPaperShowsItsScoreAndRanks() throws Exception {
        AssistModule.INSTANCE.setUserState(new MockExamActivityTest.User());
        STAND_IN.put("POST", "/v1/courses/3/papers/statistics", STATISTICS);
        // Ranks are served under race 9, which is the PaperId of the paper below.
        STAND_IN.put("GET", "/v1/races/9/ranks", RANKS);
        Paper paper = ObjectMapperUtils.getMapperInstance().readValue("{\"PaperId\":9,\"CourseId\":3,\"Title\":\"Paper 9\"}", Paper.class);
        // A plain Activity acts as the caller, since only the intent it records is used.
        android.app.Activity list = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        // openPaperResult records an intent for PaperEvaluationResultActivity, and the screen is
        // then built from that same intent.
        ExerciseLauncher.openPaperResult(list, paper);
        PaperEvaluationResultActivity activity = Robolectric.buildActivity(PaperEvaluationResultActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        await(() -> scoreShows(activity, "88") && ranksShow(activity));
        // The expected title is the paper title followed by exactly one space.
        assertEquals("Paper 9 ", activity.getTitle().toString());
    }

    @Test
    public void aMockExamShowsItsScoreAndRanks() throws Exception {
        AssistModule.INSTANCE.setUserState(new MockExamActivityTest.User());
        STAND_IN.put("POST", "/v1/courses/3/papers/statistics", STATISTICS);
        // Ranks are served under race 8, which is the id of the mock exam below.
        STAND_IN.put("GET", "/v1/races/8/ranks", RANKS);
        // SimulateExam is read with snake-case names such as course_id, unlike Paper's capitalised
        // ones.
        SimulateExam exam = ObjectMapperUtils.getMapperInstance().readValue("{\"id\":8,\"course_id\":3,\"title\":\"Mock 8\"}", SimulateExam.class);
        android.app.Activity detail = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        // launchResult records the result intent on the detail activity, as openPaperResult does
        // for a paper.
        ExerciseLauncher.launchResult(detail, exam);
        PaperEvaluationResultActivity activity = Robolectric.buildActivity(PaperEvaluationResultActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        await(() -> scoreShows(activity, "88") && ranksShow(activity));
    }

    /** A paper's result opened offline shows the network-failure view; once online, a tap on it loads the score. */
    @Test
    public void aTapOnTheNetworkFailureViewLoadsOnceOnline() throws Exception {
        AssistModule.INSTANCE.setUserState(new MockExamActivityTest.User());
        STAND_IN.put("POST", "/v1/courses/3/papers/statistics", STATISTICS);
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so it can be restored after the offline check.
        NetworkInfo online = manager.getActiveNetworkInfo();
        // With no active network, the screen opens offline.
        shadowOf(manager).setActiveNetworkInfo(null);
        Paper paper = ObjectMapperUtils.getMapperInstance().readValue("{\"PaperId\":9,\"CourseId\":3,\"Title\":\"Paper 9\"}", Paper.class);
        android.app.Activity list = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        ExerciseLauncher.openPaperResult(list, paper);
        PaperEvaluationResultActivity activity = Robolectric.buildActivity(PaperEvaluationResultActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        // Runs queued main-thread work so the fragment has shown its failure view before it is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // Looks in the first AbsEvaluationAnalysysFragment. get() throws if no such fragment was
        // added.
        android.view.View networkFail = activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof AbsEvaluationAnalysysFragment).findFirst().get().getView().findViewById(R.id.rl_network_connet_fail);
        assertEquals(android.view.View.VISIBLE, networkFail.getVisibility());

        // The network is restored before the tap, so the load that the tap starts can reach
        // STAND_IN.
        shadowOf(manager).setActiveNetworkInfo(online);
        networkFail.performClick();
        await(() -> scoreShows(activity, "88"));
    }
}
