/*
 * Opens QuestionListActivity for a course id, with STAND_IN answering /v1/courses/{id}/evaluates.
 * It checks the first load, the statistics, recreation, refresh after a failed or a complete
 * load-more, refresh while offline, and the empty view. page builds each list response, open
 * starts the screen as a signed-in student, and refresh calls the list fragment's onRefresh
 * directly in place of a pull gesture. Four tests use waitFor until the adapter count and the
 * SwipeRefreshLayout spinner settle. They then change the registered responses before refreshing
 * or scrolling, so each step sees the reply meant for it.
 */
package com.nd.android.bk.qa;

import com.up591.android.SignedInStudent;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.nd.android.bk.qa.view.list.QuestionListActivity;
import com.nd.android.bk.qa.view.list.QuestionListFragment;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.frame.ShadowMobclickAgent;
import com.up591.android.StandIn;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import static com.nd.android.lesson.view.activity.CourseSelectActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A course's question list opens from its intent and shows the questions the Q&A service holds. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMobclickAgent.class)
public class QuestionListActivityTest {

    /**
     * One STAND_IN serves the whole class. Each test uses its own course id, so its registered
     * responses do not collide with another test's.
     */
    @ClassRule
    public static final StandIn STAND_IN = StandIn.fresh();

    /** A page of the course's questions: count in all, and the ids from first to last. */
    private static String page(int count, int first, int last) {
        // For example, page(40, 1, 20) gives count 40 with items 1 to 20 titled Q1 to Q20. page(0,
        // 1, 0) never enters the loop and gives an empty items array.
        StringBuilder items = new StringBuilder();
        for (int id = first; id <= last; id++) {
            // A comma goes before every item except the first, keeping the array valid JSON.
            items.append(id == first ? "" : ",").append("{\"evaluate_id\":").append(id).append(",\"title\":\"Q").append(id).append("\"}");
        }
        return "{\"count\":" + count + ",\"items\":[" + items + "]}";
    }

    private static ActivityController<QuestionListActivity> open(int courseId) {
        AssistModule.INSTANCE.setUserState(new SignedInStudent());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuestionListActivity.class).putExtra("COURSE_ID", courseId);
        // setup takes the activity through create, start and resume before it is returned.
        return Robolectric.buildActivity(QuestionListActivity.class, intent).setup();
    }

    /** What a pull on the list calls. */
    private static void refresh(QuestionListActivity activity) {
        ((QuestionListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fl_fragment_container)).onRefresh();
    }


    @Test
    public void showsTheCourseQuestions() throws Exception {
        AssistModule.INSTANCE.setUserState(new SignedInStudent());
        STAND_IN.put("GET", "/v1/courses/5/evaluates", "{\"count\":2,\"items\":["
                + "{\"evaluate_id\":7,\"title\":\"Why?\",\"has_explain\":true,\"explain_content\":\"<p>Because</p>\",\"reply_user_name\":\"Wang\"},"
                + "{\"evaluate_id\":8,\"title\":\"How?\",\"has_explain\":false}]}");
        STAND_IN.put("GET", "/v1/courses/5/evaluates/statistics", "{\"total_question_num\":2,\"replyed_question_num\":1}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuestionListActivity.class)
                .putExtra("COURSE_ID", 5).putExtra("NEED_SHOW_STATISTICS", true);

        QuestionListActivity activity = Robolectric.buildActivity(QuestionListActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.rl_question_list);
        // Polls, up to 200 looper idles 20 ms apart, until the adapter exists and holds both
        // questions.
        for (int i = 0; i < 200 && (list.getAdapter() == null || list.getAdapter().getItemCount() < 2); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertEquals(2, list.getAdapter().getItemCount());
        TextView statistics = activity.findViewById(R.id.tv_question_count_statistics);
        // The expected text fills the statistics format with the replied count 1 and the total 2,
        // both as strings.
        assertEquals(activity.getString(R.string.bk_question_statistics, "1", "2"), statistics.getText().toString());
    }

    @Test
    public void aRecreatedScreenKeepsOneList() throws Exception {
        STAND_IN.put("GET", "/v1/courses/6/evaluates", page(2, 1, 2));
        ActivityController<QuestionListActivity> screen = open(6);

        screen.recreate();
        shadowOf(Looper.getMainLooper()).idle();

        // Exactly one QuestionListFragment must remain after recreation, not the restored one plus
        // a newly added one.
        assertEquals(1, screen.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof QuestionListFragment).count());
    }

    @Test
    public void aRefreshAfterAFailedLoadMoreShowsTheFirstPageAgain() throws Exception {
        // The load-more request for page 2 is registered by its full path and query, with
        // page_size 20 matching the first page's 20 items.
        String second = "/v1/courses/7/evaluates?page_no=2&page_size=20&isSug=false&evaluate_type=1";
        // Page 1 holds 20 of 40 questions so more can load, and page 2 answers 500.
        STAND_IN.put("GET", "/v1/courses/7/evaluates", page(40, 1, 20)).put("GET", second, 500, "{}");
        QuestionListActivity activity = open(7).get();
        RecyclerView list = activity.findViewById(R.id.rl_question_list);
        SwipeRefreshLayout refresh = activity.findViewById(R.id.sr_question_list);
        waitFor(() -> list.getAdapter().getItemCount() == 20 && !refresh.isRefreshing());

        // Scrolling far past the end starts loading page 2, and the spinner is on at once.
        list.scrollBy(0, 10000);
        assertTrue(refresh.isRefreshing());
        waitFor(() -> !refresh.isRefreshing());
        // Page 2 would now succeed, so the count of 20 below shows the refresh loaded only the
        // first page.
        STAND_IN.put("GET", second, page(40, 21, 40));
        refresh(activity);
        waitFor(() -> !refresh.isRefreshing());

        assertEquals(20, list.getAdapter().getItemCount());
    }

    @Test
    public void aRefreshWhileOfflineStopsSpinning() throws Exception {
        STAND_IN.put("GET", "/v1/courses/8/evaluates", page(2, 1, 2));
        QuestionListActivity activity = open(8).get();
        RecyclerView list = activity.findViewById(R.id.rl_question_list);
        SwipeRefreshLayout refresh = activity.findViewById(R.id.sr_question_list);
        waitFor(() -> list.getAdapter().getItemCount() == 2 && !refresh.isRefreshing());

        // The default network is marked inactive so the refresh meets an offline device.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
        refresh.setRefreshing(true); // what the pull does before it calls the listener
        refresh(activity);

        // This is checked with no looper idle, so onRefresh must turn the spinner off within the
        // call itself.
        assertFalse(refresh.isRefreshing());
    }

    @Test
    public void aRefreshAfterTheWholeListWasLoadedCanLoadMoreAgain() throws Exception {
        String second = "/v1/courses/9/evaluates?page_no=2&page_size=20&isSug=false&evaluate_type=1";
        // There are 21 questions: page 1 holds 20 and page 2 holds the last one.
        STAND_IN.put("GET", "/v1/courses/9/evaluates", page(21, 1, 20)).put("GET", second, page(21, 21, 21));
        QuestionListActivity activity = open(9).get();
        RecyclerView list = activity.findViewById(R.id.rl_question_list);
        SwipeRefreshLayout refresh = activity.findViewById(R.id.sr_question_list);
        waitFor(() -> list.getAdapter().getItemCount() == 20 && !refresh.isRefreshing());
        list.scrollBy(0, 10000);
        // Twenty-one items means the whole list has been loaded.
        waitFor(() -> list.getAdapter().getItemCount() == 21 && !refresh.isRefreshing());

        // A 22nd question is asked; the refresh brings the first page back, and the rest follows on scrolling.
        STAND_IN.put("GET", "/v1/courses/9/evaluates", page(22, 1, 20)).put("GET", second, page(22, 21, 22));
        refresh(activity);
        waitFor(() -> list.getAdapter().getItemCount() == 20 && !refresh.isRefreshing());
        // Scrolling to the top and back to the end triggers load-more again after the refresh.
        list.scrollBy(0, -10000);
        list.scrollBy(0, 10000);
        waitFor(() -> list.getAdapter().getItemCount() == 22);

        // A count of 22 shows load-more worked again after the list had once been complete.
        assertEquals(22, list.getAdapter().getItemCount());
    }

    @Test
    public void aRefreshThatBringsTheFirstQuestionHidesTheEmptyView() throws Exception {
        // Zero questions, so the empty view appears.
        STAND_IN.put("GET", "/v1/courses/10/evaluates", page(0, 1, 0));
        QuestionListActivity activity = open(10).get();
        SwipeRefreshLayout refresh = activity.findViewById(R.id.sr_question_list);
        waitFor(() -> activity.findViewById(R.id.vg_empty_container).getVisibility() == View.VISIBLE && !refresh.isRefreshing());

        // One question now, so the refresh has something to show.
        STAND_IN.put("GET", "/v1/courses/10/evaluates", page(1, 1, 1));
        refresh(activity);
        waitFor(() -> !refresh.isRefreshing());

        assertEquals(View.GONE, activity.findViewById(R.id.vg_empty_container).getVisibility());
        // The list header comes back with the first question.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_course_question_list_header).getVisibility());
    }
}
