package com.nd.android.bk.clock;

import com.up591.android.SignedInStudent;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.nd.android.bk.clock.data.DailyTaskAwardVO;
import com.nd.android.bk.clock.detail.PrizeAdapter;
import com.nd.android.bk.clock.dialog.TaskProcessDialog;
import com.nd.android.bk.clock.my.ClockInRankFragment;
import com.nd.android.bk.clock.my.MyClockInActivity;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.frame.ShadowMobclickAgent;
import com.up591.android.StandIn;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** "My clock-in" of an enrolled task: loaded by its id, it shows the user's stats and whether today is still to do. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMobclickAgent.class)
public class MyClockInActivityTest {

    @ClassRule
    public static final StandIn STAND_IN = StandIn.fresh();

    /**
     * JUnit makes a new instance for each test, so this stays null in tests that build no screen,
     * such as the prize adapter test.
     */
    private ActivityController<MyClockInActivity> screen;

    @After
    public void closeTheScreen() {
        if (screen != null) {
            screen.destroy(); // a live page would go on reloading its task on a later class's prize events
        }
    }

    @Test
    public void showsTheLoadedTasksStatsAndHidesClockInOnceTodayIsDone() throws Exception {
        AssistModule.INSTANCE.setUserState(new SignedInStudent());
        // Task 9 has today_complete_flag 1, which should hide the clock-in button. Its stats give
        // the 4 days and 120 answers checked below.
        STAND_IN.put("GET", "/v1/dailytasks/9", "{\"task_id\":9,\"title\":\"Words\",\"enrolment_flag\":1,"
                + "\"today_complete_flag\":1,\"user_stat\":{\"complete_days\":4,\"answer_count\":120,\"correct_rate\":85}}");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MyClockInActivity.start(host, 9, null);
        // The controller is stored as the screen is built, so it is destroyed even if a later
        // assertion fails.
        MyClockInActivity activity = (screen = Robolectric.buildActivity(MyClockInActivity.class,
                shadowOf(host).getNextStartedActivity()).setup()).get();
        TextView title = activity.findViewById(R.id.tv_toolbar_title);
        for (int i = 0; i < 200 && !"Words".contentEquals(title.getText()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One more idle runs work posted after the title was set, before the other views are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Words", title.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_click_me_clock_in).getVisibility());
        // The shown text is the number followed by a space, and the check depends on that exact
        // format.
        assertEquals("4 ", ((TextView) activity.findViewById(R.id.tv_clock_count_days)).getText().toString());
        assertEquals("120 ", ((TextView) activity.findViewById(R.id.tv_brush_question_count)).getText().toString());
    }

    @Test
    public void clockingInShowsTodaysAnsweringAgainstTheTasksRule() throws Exception {
        AssistModule.INSTANCE.setUserState(new SignedInStudent());
        // Task 7 has no today_complete_flag and an end time far in the future. Its rule asks for
        // 20 answers, and the daily progress answers 25.
        STAND_IN.put("GET", "/v1/dailytasks/7", "{\"task_id\":7,\"title\":\"Maths\",\"enrolment_flag\":1,\"end_time\":\"2099-01-01 00:00:00\","
                + "\"question_bank_rule\":{\"daily_answer_count_min\":20},\"user_stat\":{\"complete_days\":1}}")
                .put("GET", "/v1/dailytasks/7/dailyprocess", "{\"answer_count\":25}");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MyClockInActivity.start(host, 7, null);
        MyClockInActivity activity = (screen = Robolectric.buildActivity(MyClockInActivity.class,
                shadowOf(host).getNextStartedActivity()).setup()).get();
        View clockIn = activity.findViewById(R.id.tv_click_me_clock_in);
        TextView title = activity.findViewById(R.id.tv_toolbar_title);
        for (int i = 0; i < 200 && !"Maths".contentEquals(title.getText()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Not done today, so the clock-in button shows.
        assertEquals(View.VISIBLE, clockIn.getVisibility());

        clockIn.performClick();
        TaskProcessDialog dialog = null;
        // Waits for the dialog fragment, looked up by the simple class name used as its tag.
        for (int i = 0; i < 200 && dialog == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            dialog = (TaskProcessDialog) activity.getSupportFragmentManager().findFragmentByTag(TaskProcessDialog.class.getSimpleName());
        }
        // One more idle so the dialog's views are bound before they are read.
        shadowOf(Looper.getMainLooper()).idle();

        TextView count = dialog.getDialog().findViewById(R.id.tv_answer_count);
        // The count line is the answer_count string formatted with the 25 from the daily progress.
        assertEquals(activity.getString(R.string.answer_count, 25), count.getText().toString());
    }

    @Test
    public void scrollingBeforeTheRankHasLoadedLeavesTheScreenUp() throws Exception {
        AssistModule.INSTANCE.setUserState(new SignedInStudent());
        // No rank answer is registered for task 5, so the rank page never gets data.
        STAND_IN.put("GET", "/v1/dailytasks/5", "{\"task_id\":5,\"title\":\"Reading\",\"enrolment_flag\":1,\"user_stat\":{}}");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MyClockInActivity.start(host, 5, null);
        MyClockInActivity activity = (screen = Robolectric.buildActivity(MyClockInActivity.class,
                shadowOf(host).getNextStartedActivity()).setup()).get();
        ClockInRankFragment rank = null;
        for (int i = 0; i < 200 && rank == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            // Takes the first ClockInRankFragment among the screen's fragments, or null until one
            // is attached.
            rank = (ClockInRankFragment) activity.getSupportFragmentManager().getFragments().stream()
                    .filter(f -> f instanceof ClockInRankFragment).findFirst().orElse(null);
        }

        // The rank has no answer yet (nor ever, here): the user scrolls the page down a little.
        rank.onScrollChange(new NestedScrollView(activity), 0, 60, 0, 20);

        assertFalse(activity.isFinishing());
    }

    @Test
    public void aPrizeRowOnceShownAsClaimedShowsTheNextUnclaimedPrizeUngreyed() {
        DailyTaskAwardVO claimed = new DailyTaskAwardVO();
        claimed.setAwardType(2);
        claimed.setAwardStatus(3);
        DailyTaskAwardVO unclaimed = new DailyTaskAwardVO();
        unclaimed.setAwardType(2);
        unclaimed.setAwardStatus(1);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Position 0 is the award named claimed and position 1 the one named unclaimed, both of
        // award type 2.
        PrizeAdapter adapter = new PrizeAdapter(Arrays.asList(claimed, unclaimed), activity, false, null);
        adapter.setShowAwardStatus(true);
        FrameLayout parent = new FrameLayout(activity);
        RecyclerView.ViewHolder fresh = adapter.onCreateViewHolder(parent, 0);
        // This holder is bound only once, to position 1, and serves as the reference look of that
        // row.
        adapter.onBindViewHolder(fresh, 1);
        RecyclerView.ViewHolder recycled = adapter.onCreateViewHolder(parent, 0);
        // This holder first shows position 0, so it keeps whatever that bind set on its views.
        adapter.onBindViewHolder(recycled, 0);

        adapter.onBindViewHolder(recycled, 1);

        TextView expected = fresh.itemView.findViewById(R.id.tv_prize_condition);
        TextView condition = recycled.itemView.findViewById(R.id.tv_prize_condition);
        // After the holder is rebound to position 1, its text colour must match the reference.
        assertEquals(expected.getCurrentTextColor(), condition.getCurrentTextColor());
        // Drawables are compared with equals, so the two backgrounds must be equal objects.
        assertEquals(expected.getBackground(), condition.getBackground());
    }

    @Test
    public void anEmptyNextRankPageKeepsTheRankShown() throws Exception {
        AssistModule.INSTANCE.setUserState(new SignedInStudent());
        // Page 1 holds 5 copies of this user, fewer than the page size of 20. Page 2 is empty.
        String user = "{\"nick_name\":\"U\",\"complete_days\":2}";
        STAND_IN.put("GET", "/v1/dailytasks/4", "{\"task_id\":4,\"title\":\"Rank\",\"enrolment_flag\":1,\"user_stat\":{}}")
                .put("GET", "/v1/dailytasks/4/rank?page_size=20&page_no=1", "{\"rank\":-1,\"rank_user_list\":["
                        + String.join(",", Collections.nCopies(5, user)) + "]}")
                .put("GET", "/v1/dailytasks/4/rank?page_size=20&page_no=2", "{\"rank\":-1,\"rank_user_list\":[]}");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MyClockInActivity.start(host, 4, null);
        MyClockInActivity activity = (screen = Robolectric.buildActivity(MyClockInActivity.class,
                shadowOf(host).getNextStartedActivity()).setup()).get();
        ClockInRankFragment rank = null;
        RecyclerView list = null;
        // Waits until the rank fragment's view exists and its list has shown at least one row.
        for (int i = 0; i < 200 && (list == null || list.getChildCount() == 0); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            rank = (ClockInRankFragment) activity.getSupportFragmentManager().getFragments().stream()
                    .filter(f -> f instanceof ClockInRankFragment).findFirst().orElse(null);
            list = rank == null || rank.getView() == null ? null : rank.getView().findViewById(R.id.rv_rank);
        }

        ((ViewPager) activity.findViewById(R.id.vp_my_clock_in)).setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        // Scrolls down from 20 to 60, the same move as in the test above.
        rank.onScrollChange(new NestedScrollView(activity), 0, 60, 0, 20);
        // A fixed wait of about a second, with no exit condition, since a correct screen shows no
        // change to wait for.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        // The 5 rows of page 1 stay, and the empty view stays hidden after the empty page 2.
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals(View.GONE, rank.getView().findViewById(R.id.ll_empty).getVisibility());
    }
}
