/*
 * Exercises the home tab, the MainFragment tagged HOME_TAB_0 inside HomeActivty, against bodies
 * registered on STAND_IN, with a student signed in before each test and the package and course
 * choice reset after. The first test walks the whole path, from drawer to package list to course
 * bank list, then checks the last-exercise row, the my-course list and the recommended list. Other
 * tests tap begin or continue and follow the started screen, check that a live course one hour
 * away sets an alarm whose service posts a notification, and check that a refresh without network
 * stops the spinner.
 */
package com.hy.up91.android.edu.view.fragment;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.hy.up91.android.edu.base.config.ProjectConfig;
import com.hy.up91.android.edu.service.RecentLiveCourseRemindService;
import com.hy.up91.android.edu.service.cache.UserStudyRecord;
import com.hy.up91.android.edu.service.model.Course;
import com.hy.up91.android.edu.view.activity.CoursePackageActivity;
import com.hy.up91.android.edu.view.activity.HomeActivty;
import com.hy.up91.android.edu.view.activity.MainActivity;
import com.hy.up91.android.edu.view.competition.DailyCompetitionWrapperFragment;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.AssistSession;
import com.nd.hy.android.hermes.frame.ShadowMobclickAgent;
import com.up591.android.R;
import com.up591.android.SignedInStudent;
import com.up591.android.StandIn;
import com.up91.android.exercise.service.manager.ExerciseSessionManager;
import com.up91.android.exercise.service.model.AnswerState;
import com.up91.android.exercise.view.activity.ExerciseActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home tab: once a course is chosen in the drawer, it shows the last exercise, the user's courses and the recommended courses of the app's project, and sets the live courses' reminders. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMobclickAgent.class)
public class MainFragmentTest {

    @ClassRule
    public static final StandIn STAND_IN = StandIn.fresh();

    @Before
    public void signIn() {
        AssistModule.INSTANCE.setUserState(new SignedInStudent());
    }

    /**
     * Undoes the static choice after each test: package id 0, and an empty Course saved under 100,
     * so one test's drawer choice does not carry into the next.
     */
    @After
    public void forgetTheChoice() {
        AssistSession.getInstance().setPackageId(0);
        UserStudyRecord.saveCourse(100, new Course());
    }

    @Test
    public void choosingACourseInTheDrawerLoadsTheHomeTab() throws Exception {
        // This student's course id follows UserStudyRecord's current course, so choosing a course
        // in the drawer changes the course the rest of the app sees.
        AssistModule.INSTANCE.setUserState(new SignedInStudent() {
            public int getCourseId() { return UserStudyRecord.getCurrentCourseId(); }
        });
        // Project paths are built from ProjectConfig's id, so they match the project the build is
        // set up for.
        String project = "/v1/projects/" + ProjectConfig.getProjectId();
        // put returns the rule, so the calls chain. The bodies cover the package list, the courses
        // of special 17, the choice of course 11, and the home tab's data for that course.
        STAND_IN.put("GET", "/specials", "{\"Code\":0,\"Data\":{\"Specials\":[{\"Id\":17,\"Title\":\"会计\"}]}}")
                .put("POST", "/courses/platforms", "{\"Code\":0,\"Data\":[{\"Id\":11,\"Title\":\"基础班\"}]}")
                .put("GET", "/specials/17", "{\"Code\":0,\"Data\":{\"Courses\":[{\"Id\":11,\"Title\":\"基础班\"}]}}")
                .put("POST", "/courses/joinstatus", "{\"Code\":0,\"Data\":[{\"CourseId\":11,\"JoinStatus\":1}]}")
                .put("PUT", "/users/currentcourse", "{\"Code\":0}")
                .put("GET", "/v1/courses/11/refreshprocess", "{\"Code\":0,\"Data\":{\"ChapterName\":\"第一章 总论\",\"LatestOprType\":0}}")
                .put("GET", project + "/recommendcourseids", "[11]")
                .put("GET", project + "/enrolments?page_size=5&page_no=1",
                        "[{\"course_id\":11,\"course_title\":\"基础班\"},{\"course_id\":12,\"course_title\":\"冲刺班\"}]")
                .put("GET", project + "/recommendcourses", "[{\"id\":21,\"title\":\"精讲班\"}]");
        ActivityController<HomeActivty> first = Robolectric.buildActivity(HomeActivty.class, new Intent(RuntimeEnvironment.getApplication(), HomeActivty.class)).setup();
        HomeActivty home = first.get();
        ((DrawerLayout) home.findViewById(R.id.dl_home)).openDrawer(GravityCompat.START, false);
        // Tapping the package entry must finish this home screen. The controller is then driven to
        // destroy, so the old screen is gone before the next one is built.
        home.findViewById(R.id.tv_left_drawer_package).performClick();
        assertTrue(home.isFinishing());
        first.pause().stop().destroy();
        // The package screen is built from the intent the old home screen recorded.
        CoursePackageActivity packages = Robolectric.buildActivity(CoursePackageActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ListView packageList = packages.findViewById(R.id.lv_course_package);
        // The list fills after the responses arrive, so the test waits for its single entry.
        waitFor(() -> packageList.getAdapter() != null && packageList.getAdapter().getCount() == 1);
        // Choosing the only package must finish the package screen, which starts a new home
        // screen.
        shadowOf(packageList).performItemClick(0);
        waitFor(packages::isFinishing);

        // The new home screen comes from the package screen's recorded intent, and home now refers
        // to it.
        View tab = openHomeTab(shadowOf(packages).getNextStartedActivity());
        home = (HomeActivty) tab.getContext();
        ((DrawerLayout) home.findViewById(R.id.dl_home)).openDrawer(GravityCompat.START, false);
        home.findViewById(R.id.tv_left_drawer_course).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // BankSelectFragment is looked up among the new home screen's fragments after the course
        // drawer entry is tapped.
        RecyclerView banks = home.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof com.hy.up91.android.edu.select.bank.BankSelectFragment)
                .findFirst().get().getView().findViewById(R.id.rl_course_package);
        waitFor(() -> banks.getAdapter().getItemCount() == 1);
        // View holders exist only for rows that are laid out, so the list is measured at 1080 px
        // wide with unbounded height and laid out before row 0 is fetched.
        banks.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        banks.layout(0, 0, 1080, banks.getMeasuredHeight());
        banks.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rl_course_root).performClick();

        RecyclerView myCourses = tab.findViewById(R.id.mrv_my_course);
        RecyclerView recommended = tab.findViewById(R.id.mrv_recommend_course);
        // Waits until the my-course adapter reports three items and the recommended list has an
        // adapter, both filled from the responses above.
        waitFor(() -> myCourses.getAdapter().getItemCount() == 3 && recommended.getAdapter() != null);
        assertEquals(View.VISIBLE, tab.findViewById(R.id.rl_continue_refresh).getVisibility());
        assertEquals("第一章 总论", ((TextView) tab.findViewById(R.id.tv_refresh_title)).getText().toString());
        assertEquals("基础班", textOfRow(myCourses, 0, R.id.tv_course_title));
        assertEquals("免费赠送", textOfRow(myCourses, 0, R.id.tv_course_status));
        assertEquals(View.VISIBLE, tab.findViewById(R.id.ll_recommened_courses).getVisibility());
        assertEquals("精讲班", textOfRow(recommended, 0, R.id.tv_lesson_title));
    }

    @Test
    public void beginningToExerciseOpensTheRaces() throws Exception {
        openHomeTab(new Intent(RuntimeEnvironment.getApplication(), HomeActivty.class)).findViewById(R.id.tv_begin_refresh).performClick();
        // The started intent is read from the application's shadow, which records the starts made
        // from any context.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        MainActivity races = Robolectric.buildActivity(MainActivity.class, opened).setup().get();
        assertTrue(races.getSupportFragmentManager().getFragments().get(0) instanceof DailyCompetitionWrapperFragment);
    }

    @Test
    public void continuingALastRaceOpensTheRaces() throws Exception {
        // A last exercise of type 1 with a race name and status; continuing it must open
        // MainActivity with DISPLAY_TYPE 0.
        STAND_IN.put("GET", "/v1/courses/5/refreshprocess", "{\"Code\":0,\"Data\":{\"RaceName\":\"周赛\",\"RaceStatus\":2,\"LatestOprType\":1}}");
        Intent opened = continueTheLastExercise();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(0, opened.getIntExtra("DISPLAY_TYPE", -1));
    }

    @Test
    public void continuingAChapterTakesTheBanksSmartExercise() throws Exception {
        // A last exercise of type 0 with BankId 7 leads through the bank's smart exercise, serial
        // s7, and its question id list to question 11, which has options 1 and 2 and answer B.
        STAND_IN.put("GET", "/v1/courses/5/refreshprocess", "{\"Code\":0,\"Data\":{\"ChapterName\":\"第一章 总论\",\"BankId\":7,\"LatestOprType\":0}}")
                .put("GET", "/v1/banks/7/smartexercise", "{\"Code\":0,\"Data\":{\"Serial\":\"s7\",\"BankId\":7}}")
                .put("GET", "/v1/smartexercises/s7/questionids?wrongOnly=false", "{\"Code\":0,\"Data\":[11]}")
                .put("GET", "/v1/questions/11?courseId=5&serialId=s7&errorType=0&subjectiveExplain=false",
                        "{\"Code\":0,\"Data\":{\"Id\":11,\"SubQuestions\":[{\"Id\":11,"
                                + "\"Body\":\"1 + 1 = ?\",\"Answer\":\"B\",\"Options\":[\"1\",\"2\"],\"BaseQuestionType\":10}]}}");
        ExerciseActivity exercise = Robolectric.buildActivity(ExerciseActivity.class, continueTheLastExercise()).setup().get();
        LinearLayout options = exercise.findViewById(R.id.ll_question_options);
        waitFor(() -> options.getChildCount() == 2);
        // Child 1 is the second option, which matches answer B, so AnswerState.RIGHT must be
        // recorded for question 11 in serial s7.
        options.getChildAt(1).performClick();
        assertEquals(AnswerState.RIGHT, ExerciseSessionManager.getUserAnswer(11, "s7").getAnswerState());
    }

    @Test
    public void homeTabSetsTheReminderOfAComingLiveCourse() throws Exception {
        // begin_time is set 3,600,000 ms, one hour, ahead of now, so the live course is still to
        // come when the tab loads the schedule.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        STAND_IN.put("GET", "/v1/users/100/livecourseschedules", "[{\"live_id\":31,\"course_id\":11,\"title\":\"直播精讲\","
                + "\"begin_time\":\"" + format.format(new Date(System.currentTimeMillis() + 3600000)) + "\",\"live_date\":\"12-20\",\"live_time\":\"20:00\",\"current_info\":\"\"}]");
        Context home = openHomeTab(new Intent(RuntimeEnvironment.getApplication(), HomeActivty.class)).getContext();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) home.getSystemService(Context.ALARM_SERVICE));
        // The alarm may be set only after the schedule response arrives, so the test waits for it.
        waitFor(() -> alarms.peekNextScheduledAlarm() != null);

        // The alarm's PendingIntent holds the intent it will send; that intent must name
        // RecentLiveCourseRemindService.
        Intent remind = shadowOf(alarms.peekNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(RecentLiveCourseRemindService.class.getName(), remind.getComponent().getClassName());
        // The service is run directly from that intent and must post exactly one notification.
        Robolectric.buildIntentService(RecentLiveCourseRemindService.class, remind).create().handleIntent();
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
    }

    @Test
    public void pullingToRefreshOfflineStopsTheSpinner() throws Exception {
        // Clearing the active network makes the device look offline before the tab opens.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        View tab = openHomeTab(new Intent(RuntimeEnvironment.getApplication(), HomeActivty.class));
        SwipeRefreshLayout pull = tab.findViewById(R.id.srl_main);
        pull.setRefreshing(true); // as the user's pull does before it calls the listener
        ((MainFragment) ((HomeActivty) tab.getContext()).getSupportFragmentManager().findFragmentByTag("HOME_TAB_0")).onRefresh();
        // idleFor runs main-looper work due within the next 100 ms, and the spinner must be off by
        // then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertFalse(pull.isRefreshing());
    }

    /** 继续刷题 on the home tab, once it shows: the screen that it starts. */
    private static Intent continueTheLastExercise() throws InterruptedException {
        View tab = openHomeTab(new Intent(RuntimeEnvironment.getApplication(), HomeActivty.class));
        View continueRefresh = tab.findViewById(R.id.rl_continue_refresh);
        // The continue row shows only once the progress response has arrived, so the test waits
        // for it before clicking.
        waitFor(() -> continueRefresh.getVisibility() == View.VISIBLE);

        continueRefresh.performClick();
        Intent[] opened = new Intent[1];
        // A one-element array holds the intent because a lambda can only capture effectively final
        // locals. Each poll takes one recorded start from the application's shadow, and the first
        // non-null one is kept.
        waitFor(() -> (opened[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return opened[0];
    }

    /**
     * Builds a HomeActivty from the intent and returns the root view of its HOME_TAB_0 fragment,
     * failing if that fragment is not visible. Callers reach the activity later through the view's
     * context.
     */
    private static View openHomeTab(Intent intent) {
        HomeActivty activity = Robolectric.buildActivity(HomeActivty.class, intent).setup().get();
        MainFragment tab = (MainFragment) activity.getSupportFragmentManager().findFragmentByTag("HOME_TAB_0");
        assertTrue(tab.isVisible());
        return tab.getView();
    }

    /**
     * Lays the list out at 1080 px wide with unbounded height so that the row's view holder
     * exists, then reads the text of one view inside that row.
     */
    private static String textOfRow(RecyclerView list, int row, int textId) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return ((TextView) list.findViewHolderForAdapterPosition(row).itemView.findViewById(textId)).getText().toString();
    }

    /**
     * Checks the condition first, then runs up to 250 rounds of idling and 20 ms sleeps, about 5
     * s. The result of the last check is what gets asserted, so the condition is not evaluated
     * again after the loop.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        boolean met = condition.getAsBoolean();
        for (int i = 0; i < 250 && !met; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            met = condition.getAsBoolean();
        }
        assertTrue(met);
    }
}
