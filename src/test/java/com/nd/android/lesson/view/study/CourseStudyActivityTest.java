/*
 * Exercises the study page through CourseStudyActivity.start and startAfterOpen, reading the
 * intent each one starts and building the activity from it with Robolectric. STAND_IN holds the
 * replies per path for course details and catalogs, and each test uses its own course id so its
 * paths differ from the other tests'. Loading is asynchronous, so assertions first wait through
 * CourseSelectActivityTest.waitFor before reading views. Every test stores its controller in
 * screen, which the @After method destroys. putCourse and openWithItsLesson prepare a one-lesson
 * course, and the public downloadInTheDownloadsScreen is also called by RecordVideoActivityTest.
 */
package com.nd.android.lesson.view.study;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hy.up91.android.edu.view.activity.VideoPlayerActivity;
import com.nd.android.lesson.R;
import com.nd.android.lesson.view.activity.CourseDownloadActivity;
import com.nd.android.lesson.view.activity.CourseSelectActivityTest;
import com.nd.android.lesson.view.activity.GuidAddGroupActivity;
import com.nd.hy.android.download.core.DownloadManager;
import com.nd.hy.android.download.core.data.model.DownloadTask;
import com.nd.hy.android.platform.course.view.download.DownloadTaskLookup;
import com.nd.hy.android.platform.course.view.model.ResourceType;
import com.up591.android.StandIn;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The study page of a joined course, started as the app starts it (CourseStudyActivity.start):
 * the course name and its catalog; a chapter not bought asks for it to be bought. On a phone its
 * lessons can be tapped, and a video lesson opens its player (one downloaded in the downloads
 * screen, with its downloaded file); a course just opened shows the notice.
 */
@RunWith(RobolectricTestRunner.class)
public class CourseStudyActivityTest {

    @ClassRule
    public static final StandIn STAND_IN = StandIn.fresh();

    /**
     * Controller of the page the current test built; each test assigns it so closeTheScreen can
     * destroy that page.
     */
    private ActivityController<CourseStudyActivity> screen;

    @After
    public void closeTheScreen() {
        screen.destroy(); // a live page would reload its course, and toast the failure, on a later class's progress event
    }

    @Test
    public void showsTheCourseAndItsCatalog() throws Exception {
        STAND_IN.put("GET", "/v1/courses/5/details", "{\"id\":5,\"type\":6,\"title\":\"会计基础精讲\",\"is_open\":true,\"is_valid\":true,"
                + "\"covers\":[{\"url\":\"http://img.example/c5.png\"}]}");
        STAND_IN.put("GET", "/v1/courses/5/catalogs", "{\"id\":1,\"title\":\"会计基础精讲\",\"children_list\":["
                + "{\"id\":101,\"title\":\"第一章 总论\",\"has_buy\":1,\"resource_list\":["
                + "{\"resource_id\":1001,\"main_id\":1001,\"catalog_id\":101,\"title\":\"1.1 会计概念\",\"resource_type\":0,\"has_buy\":true}]},"
                + "{\"id\":102,\"title\":\"第二章 会计要素\",\"has_buy\":0,\"price\":3000,\"resource_list\":["
                + "{\"resource_id\":1002,\"main_id\":1002,\"catalog_id\":102,\"title\":\"2.1 资产\",\"resource_type\":0,\"has_buy\":false}]}]}");
        // start is given the application context, so its intent is read from the application's
        // shadow and then passed to buildActivity, which takes the page through setup.
        CourseStudyActivity.start(RuntimeEnvironment.getApplication(), 5, false);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The assignment inside the expression keeps the controller for the @After method while
        // the activity is used here.
        CourseStudyActivity activity = (screen = Robolectric.buildActivity(CourseStudyActivity.class, started).setup()).get();

        TextView name = activity.findViewById(R.id.tv_course_name);
        CourseSelectActivityTest.waitFor(() -> "会计基础精讲".equals(name.getText().toString()));
        assertEquals("会计基础精讲", name.getText().toString());
        RecyclerView catalog = activity.findViewById(R.id.rv_course_study);
        // Waits for at least 3 adapter items, enough for the first chapter and its lesson at
        // positions 0 and 1 that are read below.
        CourseSelectActivityTest.waitFor(() -> catalog.getAdapter() != null && catalog.getAdapter().getItemCount() >= 3);
        // This page is set up but not made visible, so the list is measured and laid out by hand
        // at 1080 by 1920 pixels; without a layout findViewHolderForAdapterPosition has no view
        // holders to return.
        catalog.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        catalog.layout(0, 0, 1080, 1920);
        View firstChapter = catalog.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("第一章 总论", ((TextView) firstChapter.findViewById(R.id.tv_study_chapter)).getText().toString());
        View lesson = catalog.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("1.1 会计概念", ((TextView) lesson.findViewById(R.id.tv_study_resource_title)).getText().toString());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aVideoLessonIsTappedOnAPhoneAndOpensItsPlayer() throws Exception {
        // Course 6 serves lesson 601 (6 * 100 + 1), which is why the player's course_url is
        // expected to be 601.
        RecyclerView catalog = openWithItsLesson(6);
        CourseStudyActivity activity = screen.get();
        // the chapter and its lesson lie within the screen, below the course's header
        assertEquals(2, catalog.getChildCount());
        View lesson = catalog.getChildAt(1);
        int[] at = new int[2];
        lesson.getLocationInWindow(at);
        // Exactly 2 children are expected, the chapter row and its one lesson; the lesson must
        // have a height and its bottom edge, window y plus height, must not pass the decor view's
        // height, so the tap below lands on a row that is on screen.
        assertTrue(lesson.getHeight() > 0 && at[1] + lesson.getHeight() <= activity.getWindow().getDecorView().getHeight());
        lesson.performClick();
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("601", player.getStringExtra("course_url"));
        assertEquals("1.1 会计概念", player.getStringExtra("course_title"));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aLessonDownloadedInTheDownloadsScreenIsTappedAndPlaysItsFile() throws Exception {
        RecyclerView catalog = openWithItsLesson(9);
        CourseStudyActivity activity = screen.get();

        // Course 9's lesson is 901; the download must complete before the lesson is tapped so the
        // player is given its local file.
        DownloadTask task = downloadInTheDownloadsScreen(STAND_IN, activity, 901);

        catalog.getChildAt(1).performClick();
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(task.getResources().get(0).getLocalPath(), player.getStringExtra("local_path"));
    }

    @Test
    public void aCourseJustOpenedShowsTheOpenedNotice() throws Exception {
        putCourse(7);
        CourseStudyActivity.startAfterOpen(RuntimeEnvironment.getApplication(), 7, true, "order-7", false);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The page is made visible here, unlike in the first test, because this test checks that
        // the notice dialog is showing.
        screen = Robolectric.buildActivity(CourseStudyActivity.class, started).setup().visible();

        // the order has no gift (404): the plain notice shows, with the theme's icon
        CourseSelectActivityTest.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        assertEquals("课程开通成功", ((TextView) notice.findViewById(R.id.tv_title_above)).getText().toString());
        assertNotNull(((ImageView) notice.findViewById(R.id.iv_notivy_icon)).getDrawable());
    }

    @Test
    public void aShareOpenShowsTheNoticeThenTheAddGroupGuide() throws Exception {
        // putCourse registers details first; the put below registers the same path again with
        // enable_guide_join set, the body this test expects the page to load before it leads to
        // the add-group guide.
        putCourse(8);
        STAND_IN.put("GET", "/v1/courses/8/details", "{\"id\":8,\"type\":6,\"title\":\"会计基础精讲\",\"is_open\":true,\"is_valid\":true,"
                + "\"enable_guide_join\":true,\"covers\":[{\"url\":\"http://img.example/c.png\"}]}");
        // as the course detail opens it after a share open: a first open with no order id
        CourseStudyActivity.start(RuntimeEnvironment.getApplication(), 8, true);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        CourseStudyActivity activity = (screen = Robolectric.buildActivity(CourseStudyActivity.class, started).setup().visible()).get();

        CourseSelectActivityTest.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals("课程开通成功", ((TextView) notice.findViewById(R.id.tv_title_above)).getText().toString());
        TextView ok = notice.findViewById(R.id.btn_ok);
        assertEquals("确定", ok.getText().toString());
        // Confirming the notice is what starts GuidAddGroupActivity, read as the page's next
        // started activity.
        ok.performClick();
        assertEquals(GuidAddGroupActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** An opened course whose first chapter holds one bought video lesson (resource id*100+1). */
    private static void putCourse(int id) throws Exception {
        // Resource ids follow id*100+1, so course 6 serves 601 and course 9 serves 901; the tests
        // derive player urls and download ids from this rule.
        STAND_IN.put("GET", "/v1/courses/" + id + "/details", "{\"id\":" + id + ",\"type\":6,\"title\":\"会计基础精讲\",\"is_open\":true,\"is_valid\":true,"
                + "\"covers\":[{\"url\":\"http://img.example/c.png\"}]}");
        STAND_IN.put("GET", "/v1/courses/" + id + "/catalogs", "{\"id\":1,\"title\":\"会计基础精讲\",\"children_list\":["
                + "{\"id\":101,\"title\":\"第一章 总论\",\"has_buy\":1,\"resource_list\":[{\"resource_id\":" + (id * 100 + 1)
                + ",\"catalog_id\":101,\"title\":\"1.1 会计概念\",\"resource_type\":102,\"has_buy\":true}]}]}");
    }

    /** The study page of course {@code id} (as putCourse serves it), started as the app starts it and shown. */
    private RecyclerView openWithItsLesson(int id) throws Exception {
        putCourse(id);
        CourseStudyActivity.start(RuntimeEnvironment.getApplication(), id, false);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        RecyclerView catalog = (screen = Robolectric.buildActivity(CourseStudyActivity.class, started).setup().visible()).get()
                .findViewById(R.id.rv_course_study);
        // Waiting on laid-out children rather than adapter items works because the page is
        // visible; 2 means the chapter and its lesson have been laid out.
        CourseSelectActivityTest.waitFor(() -> catalog.getChildCount() == 2);
        return catalog;
    }

    /**
     * Lesson {@code id}, the first of the page's first chapter, downloaded from the stand-in's video
     * cloud in the downloads screen that the study page opens; its task once completed.
     */
    public static DownloadTask downloadInTheDownloadsScreen(StandIn standIn, CourseStudyActivity page, long id) throws Exception {
        // Sets the app.cloud.url property to the cloud host for the download, and clears it at the
        // end so later tests do not inherit it.
        System.setProperty("app.cloud.url", "http://cloud.edu-app.example");
        // The video info for the id names a media host and a file path, and the next reply is
        // registered for that same path, /v/<id>.mp4, so the download has a file to fetch.
        standIn.put("GET", "/videos/" + id, "{\"hosts\":[\"http://media.edu-app.example\"],\"fileItems\":[{\"path\":\"/v/" + id + ".mp4\"}]}");
        standIn.put("GET", "/v/" + id + ".mp4", "{\"frames\":[1,2,3]}");
        page.findViewById(R.id.tv_go_download).performClick();
        RecyclerView list = Robolectric.buildActivity(CourseDownloadActivity.class, shadowOf(page).getNextStartedActivity())
                .setup().visible().get().findViewById(R.id.rv_course_download);
        // Counts the rows before the first chapter is tapped; the list having more children than
        // that count shows the chapter has expanded into its lessons.
        int chapters = list.getAdapter().getItemCount();
        list.getChildAt(0).findViewById(R.id.ll_chapter).performClick();
        CourseSelectActivityTest.waitFor(() -> list.getChildCount() > chapters);
        // Child 1 is the chapter's first lesson, right below the chapter row, whose download
        // control starts the task.
        list.getChildAt(1).findViewById(R.id.rl_resource_download).performClick();
        CourseSelectActivityTest.waitFor(() -> DownloadTaskLookup.getTask(ResourceType.VIDEO, "" + id) != null
                && DownloadTaskLookup.getTask(ResourceType.VIDEO, "" + id).isCompleted());
        // Releases the download manager once the task has completed, before the property is
        // cleared and the task is looked up again by its VIDEO type and id text, for example 901
        // as "901".
        DownloadManager.getInstance().release();
        System.clearProperty("app.cloud.url");
        return DownloadTaskLookup.getTask(ResourceType.VIDEO, "" + id);
    }
}
