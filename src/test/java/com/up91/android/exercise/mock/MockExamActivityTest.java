/*
 * Drives the mock exam list and detail screens, built by Robolectric from their intents, with a
 * fixed signed-in user in course 3. Each test calls signIn() and puts its JSON answers before
 * building a screen. It then uses await() to pump the main looper until a view condition holds.
 * The list test follows a tap to the detail intent. The detail tests check the loaded title, a tap
 * made after the load failed, and entry into the exam once the race state is answered.
 */
package com.up91.android.exercise.mock;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.IUserState;
import com.up591.android.StandIn;
import com.up91.android.exercise.R;
import com.up91.android.exercise.mock.detail.MockDetailActivity;
import com.up91.android.exercise.view.activity.MockExerciseActivty;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The mock exam list opened by its intent: the current exams come from the stand-in; "see detail" opens an exam's detail screen, which loads it; an enrolled user enters the exam from there. */
@RunWith(RobolectricTestRunner.class)
public class MockExamActivityTest {

    @ClassRule
    public static final StandIn STAND_IN = StandIn.fresh();

    /**
     * Unlike the other wait helpers, this one asserts the condition at the end, so a timeout after
     * 200 rounds of 25 ms fails the test right here.
     */
    static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** The signed-in user (id 5), as the app's user state gives it. */
    public static class User implements IUserState {
        public long getUserId() { return 5; }
        public int getUid() { return 5; }
        public int getAccountId() { return 5; }
        public int getCurrentId() { return 0; }
        /**
         * Course 3 matches the course_id in the detail answers below.
         */
        public int getCourseId() { return 3; }
        public String getUserKey() { return "5"; }
        public String getAccessToken() { return ""; }
        public boolean isLoggedIn() { return true; }
        public boolean isStepThreeRequired() { return false; }
        public void onLogout(android.content.Context context) { }
    }

    /**
     * Every test calls this itself because JUnit does not fix test order and the user state is
     * shared.
     */
    static void signIn() {
        AssistModule.INSTANCE.setUserState(new User());
    }

    @Test
    public void listsTheCurrentExamsAndOpensOne() throws Exception {
        signIn();
        STAND_IN.put("GET", "/v1/users/5/simulate_exams",
                "[{\"id\":7,\"title\":\"Mock 7\",\"begin_time\":\"2026-12-20 09:00:00\",\"end_time\":\"2026-12-20 11:00:00\"}]");
        MockExamActivity activity = Robolectric.buildActivity(MockExamActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MockExamActivity.class)).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_current_mock_exam);
        // The adapter must be set and filled after the answer arrives, and rows exist only after
        // layout, so all three must hold before row 0 can be read.
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0 && list.getChildCount() > 0);
        assertEquals("Mock 7", ((TextView) list.getChildAt(0).findViewById(R.id.tv_exam_title)).getText().toString());

        list.getChildAt(0).findViewById(R.id.tv_see_detail).performClick();
        // Robolectric only records the started intent, so the detail screen is checked by its
        // class name and its MOCK_EXAM_ID extra, 7 from the list answer.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MockDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(7, next.getIntExtra("MOCK_EXAM_ID", 0));
    }

    @Test
    public void detailShowsTheExam() throws Exception {
        signIn();
        STAND_IN.put("GET", "/v1/simulate_exams/8",
                "{\"id\":8,\"title\":\"Mock 8\",\"course_id\":3,\"begin_time\":\"2026-12-20 09:00:00\",\"end_time\":\"2026-12-20 11:00:00\"}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MockDetailActivity.class).putExtra("MOCK_EXAM_ID", 8);
        MockDetailActivity activity = Robolectric.buildActivity(MockDetailActivity.class, intent).setup().get();
        TextView title = activity.findViewById(R.id.tv_mock_exam_title);
        // The title can only match once the screen has loaded exam 8, the id taken from its
        // intent.
        await(() -> "Mock 8".contentEquals(title.getText()));
    }

    @Test
    public void theServiceTapBeforeTheExamHasLoadedDoesNotCrash() throws Exception {
        signIn();
        // A 500 answer leaves the exam unloaded; the wait below ends once the refresh indicator
        // stops.
        STAND_IN.put("GET", "/v1/simulate_exams/11", 500, "{}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MockDetailActivity.class).putExtra("MOCK_EXAM_ID", 11);
        MockDetailActivity activity = Robolectric.buildActivity(MockDetailActivity.class, intent).setup().get();
        androidx.swiperefreshlayout.widget.SwipeRefreshLayout refresh = activity.findViewById(R.id.srl_mock_detail);
        await(() -> !refresh.isRefreshing());

        activity.findViewById(R.id.tv_service).performClick();
        // The service tap comes with no exam loaded; the screen still being open afterwards is
        // what passes the test.
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void anEnrolledUserEntersTheExam() throws Exception {
        signIn();
        STAND_IN.put("GET", "/v1/simulate_exams/6", "{\"id\":6,\"title\":\"Mock 6\",\"course_id\":3,\"has_enroll\":true,"
                + "\"begin_time\":\"2020-01-01 09:00:00\",\"end_time\":\"2099-01-01 11:00:00\"}");
        // The exam answer marks the user enrolled, and the race state for exam 6 is put before the
        // screen opens, because the test expects the apply tap to read it.
        STAND_IN.put("GET", "/v1/users/5/races/6/state", "{\"Code\":0,\"Data\":{\"Status\":1}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MockDetailActivity.class).putExtra("MOCK_EXAM_ID", 6);
        MockDetailActivity activity = Robolectric.buildActivity(MockDetailActivity.class, intent).setup().get();
        TextView title = activity.findViewById(R.id.tv_mock_exam_title);
        await(() -> "Mock 6".contentEquals(title.getText()));

        activity.findViewById(R.id.tv_apply).performClick();
        // Peeking leaves the intent in place for the get call below; polling with get would use it
        // up.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(MockExerciseActivty.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
