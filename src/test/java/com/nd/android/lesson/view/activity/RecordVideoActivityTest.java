package com.nd.android.lesson.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.nd.android.lesson.R;
import com.nd.android.lesson.data.LessonDataStore;
import com.nd.android.lesson.model.Chapter;
import com.nd.android.lesson.model.CourseInfo;
import com.nd.android.lesson.model.CoursePayInfo;
import com.nd.android.lesson.model.LessonResource;
import com.nd.android.lesson.util.LiveEntryHelper;
import com.nd.hy.android.commons.data.ObjectMapperUtils;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.up591.android.SignedInStudent;
import com.up591.android.StandIn;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * A class recording opened from the course's study page the way LiveEntryHelper opens it: the
 * record is found through its live schedule and played on the video SDK (a stand-in whose record
 * has no length). Played to its end in landscape, the lesson counts as studied and the next
 * resource of the catalog is offered. A recording not bought plays as an audition: at its limit the
 * player stops and only the purchase goes on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class RecordVideoActivityTest {

    @ClassRule
    public static final StandIn STAND_IN = StandIn.fresh();

    private static final String CATALOG = "{\"id\":1,\"title\":\"会计基础精讲\",\"children_list\":["
            + "{\"id\":101,\"title\":\"第一章 总论\",\"has_buy\":1,\"resource_list\":["
            + "{\"resource_id\":777,\"main_id\":7770,\"catalog_id\":101,\"title\":\"第三讲 回放\",\"resource_type\":103,"
            + "\"begin_time\":\"2020-01-01 10:00:00\",\"duration\":600},"
            + "{\"resource_id\":778,\"main_id\":7780,\"catalog_id\":101,\"title\":\"第四讲 回放\",\"resource_type\":103}]}]}";

    @Before
    public void setUp() {
        AssistModule.INSTANCE.setUserState(new SignedInStudent());
    }

    static Intent openedByLiveEntry(CourseInfo course, LessonResource resource) {
        Activity study = Robolectric.buildActivity(Activity.class).setup().get();
        LiveEntryHelper.enterLive(study, course, resource);
        return shadowOf(study).getNextStartedActivity();
    }

    @Test
    public void playedToTheEndOffersTheNextResource() throws Exception {
        STAND_IN.put("GET", "/v1/livecourseschedules/777", "{\"id\":777,\"course_id\":5,"
                + "\"record_url\":\"http://gensee.example/training/site/v/777?id=rec777&token=t1\",\"nick_name\":\"小明\"}");
        Chapter catalog = ObjectMapperUtils.getMapperInstance().readValue(CATALOG, Chapter.class);
        LessonDataStore.saveChapter(catalog, 5);
        CourseInfo course = ObjectMapperUtils.getMapperInstance().readValue(
                "{\"id\":5,\"type\":6,\"title\":\"会计基础精讲\",\"is_open\":true}", CourseInfo.class);
        LessonResource record = LessonDataStore.getChapter(5).initChapter(0).getChapters().get(0).getLessonResources().get(0);

        RecordVideoActivity activity = Robolectric.buildActivity(RecordVideoActivity.class,
                openedByLiveEntry(course, record)).setup().get();
        assertEquals("第三讲 回放", ((TextView) activity.findViewById(R.id.tv_header_title)).getText().toString());
        // the record opens on the SDK: the player is ready once the play button can be used
        CourseSelectActivityTest.waitFor(() -> activity.findViewById(R.id.iv_video_play_status).isEnabled());

        activity.onPosition(0);
        CourseSelectActivityTest.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("NextResourceDialogFragment") != null);
        Fragment next = activity.getSupportFragmentManager().findFragmentByTag("NextResourceDialogFragment");
        assertNotNull(next);
        assertEquals("下一节：第四讲 回放", ((TextView) next.getView().findViewById(R.id.tv_next_resource)).getText().toString());
        // the lesson is recorded as studied, under its main id
        assertEquals(1, LessonDataStore.getStudyProgress(5, 7770).getProgress().getIsFinished());
    }

    @Test
    public void anAuditionStopsAtItsLimitAndOffersThePurchase() throws Exception {
        STAND_IN.put("GET", "/v1/livecourseschedules/779", "{\"id\":779,\"course_id\":6,"
                + "\"record_url\":\"http://gensee.example/training/site/v/779?id=rec779&token=t1\"}");
        LessonDataStore.saveChapter(ObjectMapperUtils.getMapperInstance().readValue("{\"id\":1,\"children_list\":["
                + "{\"id\":201,\"title\":\"第二章\",\"has_buy\":0,\"price\":3000,\"allow_preview\":true,\"resource_list\":["
                + "{\"resource_id\":779,\"main_id\":7790,\"catalog_id\":201,\"title\":\"试听 回放\",\"resource_type\":103}]}]}",
                Chapter.class), 6);
        CourseInfo course = ObjectMapperUtils.getMapperInstance().readValue("{\"id\":6,\"type\":6,\"title\":\"经济法\","
                + "\"covers\":[{\"url\":\"http://img.example/c6.png\"}]}", CourseInfo.class);
        LessonResource record = LessonDataStore.getChapter(6).initChapter(0).getChapters().get(0).getLessonResources().get(0);

        RecordVideoActivity activity = Robolectric.buildActivity(RecordVideoActivity.class,
                openedByLiveEntry(course, record)).setup().get();
        CourseSelectActivityTest.waitFor(() -> activity.findViewById(R.id.iv_video_play_status).isEnabled());
        // 15 minutes of audition reached: the player stops behind the purchase notice
        activity.onPosition(15 * 60 * 1000);
        CourseSelectActivityTest.waitFor(() -> activity.findViewById(R.id.rl_audition_middle).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_audition_middle).getVisibility());

        activity.findViewById(R.id.btn_open_course).performClick();
        Intent buy = shadowOf(activity).getNextStartedActivity();
        assertEquals(CourseBuyActivity.class.getName(), buy.getComponent().getClassName());
        assertEquals(201, ((CoursePayInfo) buy.getSerializableExtra("COURSE_PAY_INFO")).getCurrentBuyId());
    }
}
