/*
 * Tests the mock exam list presenter against the local server without the app's own start. The
 * test sets the app context and a fixed signed-in user by hand, then puts JSON answers for the
 * current exams and two history pages. It records what the presenter tells a minimal view. Each
 * load is followed by await(), which waits for one outcome and then rearms the view. Loads must
 * therefore be awaited one at a time, in order.
 */
package com.up91.android.exercise.mock;

import android.content.Context;
import android.os.Looper;

import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.IUserState;
import com.nd.hy.android.hermes.assist.model.SimulateExam;
import com.nd.hy.android.hermes.frame.base.AppContextHolder;
import com.up591.android.StandIn;
import com.up91.android.exercise.mock.current.CurrentMockExamContract;
import com.up91.android.exercise.mock.current.CurrentMockExamPresenter;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The mock exam list's presenter on the backend stand-in: the current exams, and history pages appended. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = android.app.Application.class)
public class CurrentMockExamPresenterTest {

    @ClassRule
    public static final StandIn STAND_IN = StandIn.fresh();

    /** The signed-in user (id 5) as the app's user state gives it. */
    private static final IUserState USER = new IUserState() {
        // User id 5 matches the 5 in the /v1/users/5 request paths under which the answers below
        // are stored.
        public long getUserId() {
            return 5;
        }

        public int getUid() {
            return 5;
        }

        public int getAccountId() {
            return 5;
        }

        public int getCurrentId() {
            return 0;
        }

        public int getCourseId() {
            return 0;
        }

        public String getUserKey() {
            return "5";
        }

        public String getAccessToken() {
            return "";
        }

        public boolean isLoggedIn() {
            return true;
        }

        public boolean isStepThreeRequired() {
            return false;
        }

        public void onLogout(Context context) {
        }
    };

    /** The list screen's side: what it was told to show. */
    private static class View implements CurrentMockExamContract.ExamListView {
        /**
         * Cleared on each showExams, so it always holds the whole list last passed. Three titles
         * after two history pages show the pages were appended by the presenter, not by this view.
         */
        final List<String> titles = new ArrayList<String>();
        int totalCount;
        /**
         * Set by every outcome, whether exams shown, empty or load failed, so await() also returns
         * on a failure and the following assertions catch it.
         */
        boolean done;

        public void showExams(List<SimulateExam> exams) {
            titles.clear();
            for (SimulateExam exam : exams) {
                titles.add(exam.getTitle());
            }
            done = true;
        }

        public void setTotalCount(int totalCount) {
            this.totalCount = totalCount;
        }

        public void setPresenter(CurrentMockExamPresenter presenter) {
        }

        public void showLoading() {
        }

        public void hideLoading() {
        }

        public void showEmpty() {
            done = true;
        }

        public void showLoadFail() {
            done = true;
        }

        public void showMessage(String message) {
        }
    }

    /**
     * Sleeps 25 ms and then runs the queued main-looper tasks, for up to 200 rounds or about 5 s.
     * After success it clears done, so the next call waits for a new outcome rather than the old
     * one.
     */
    private static void await(View view) throws InterruptedException {
        for (int i = 0; i < 200 && !view.done; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("the list got no answer", view.done);
        view.done = false;
    }

    @Test
    public void currentExamsAndHistoryPages() throws Exception {
        // The plain Application in @Config skips the app's start, so the context holder and user
        // state must be set here before the presenter is made.
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        AssistModule.INSTANCE.setUserState(USER);
        STAND_IN.put("GET", "/v1/users/5/simulate_exams",
                "[{\"id\":1,\"title\":\"Mock 1\",\"begin_time\":\"2026-12-20 09:00:00\"}]");
        // The query string is part of the stored path, so page 1 and page 2, each of size 2, are
        // separate answers; count 3 is the total across both pages.
        STAND_IN.put("GET", "/v1/users/5/user_simulate_exams?page_no=1&page_size=2",
                "{\"count\":3,\"items\":[{\"id\":2,\"title\":\"Old 1\"},{\"id\":3,\"title\":\"Old 2\"}]}");
        STAND_IN.put("GET", "/v1/users/5/user_simulate_exams?page_no=2&page_size=2",
                "{\"count\":3,\"items\":[{\"id\":4,\"title\":\"Old 3\"}]}");

        View view = new View();
        CurrentMockExamPresenter presenter = new CurrentMockExamPresenter(view);
        presenter.loadCurrent();
        await(view);
        assertEquals(1, view.titles.size());
        assertEquals("Mock 1", view.titles.get(0));

        // Page 1 gives Old 1 and Old 2, and page 2 gives Old 3, so with count 3 the view ends with
        // three titles and Old 3 in the last slot.
        presenter.loadHistory(1, 2);
        await(view);
        presenter.loadHistory(2, 2);
        await(view);
        assertEquals(3, view.totalCount);
        assertEquals(3, view.titles.size());
        assertEquals("Old 3", view.titles.get(2));
    }
}
