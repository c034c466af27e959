/*
 * Each test gives STAND_IN a live schedule under its own live id and builds the course and the
 * live resource from JSON. It opens LiveVideoActivity with the intent that
 * RecordVideoActivityTest.openedByLiveEntry makes from them. A click listener on the emoticon
 * button is taken as the sign that the room was joined. Chat is fed by calling onChatMessage
 * directly, and a live address without roomid must show the connection failure. A preview of a
 * class begun in 2020 must switch to the audition panel, and a posted vote event must leave the
 * vote result fragment shown.
 */
package com.nd.android.lesson.view.activity;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.gensee.entity.ChatMsg;
import com.nd.android.lesson.R;
import com.nd.android.lesson.base.LocalChatMessage;
import com.nd.android.lesson.model.CourseInfo;
import com.nd.android.lesson.model.LessonResource;
import com.nd.android.lesson.vote.VoteResultFragment;
import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.data.ObjectMapperUtils;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.up591.android.SignedInStudent;
import com.up591.android.StandIn;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import java.time.Duration;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A live class entered from the live list the way LiveEntryHelper starts it: the class is found
 * through its schedule and its room joined on the video SDK (a stand-in where this client is the
 * only one in the room); the other clients' chat shows in the list, and a room that can't be
 * joined says so.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveVideoActivityTest {

    @ClassRule
    public static final StandIn STAND_IN = StandIn.fresh();

    /**
     * Sets the signed-in user on AssistModule before every test, because each test opens the
     * screen as a logged-in student.
     */
    @Before
    public void setUp() {
        AssistModule.INSTANCE.setUserState(new SignedInStudent());
    }

    /**
     * The default open is for a bought class, with has_buy set to true as the purchase members.
     */
    private static LiveVideoActivity open(long liveId, String liveUrl) throws Exception {
        return open(liveId, liveUrl, "\"has_buy\":true");
    }

    /**
     * purchase is spliced between two other JSON members, so it must be one or more complete
     * members with no leading or trailing comma.
     */
    private static LiveVideoActivity open(long liveId, String liveUrl, String purchase) throws Exception {
        // The schedule is registered under the live id, so the distinct ids 555 to 558 keep each
        // test's response apart in the shared STAND_IN.
        STAND_IN.put("GET", "/v1/livecourseschedules/" + liveId, "{\"id\":" + liveId + ",\"course_id\":5,"
                + "\"begin_time\":\"2020-01-01 10:00:00\",\"duration\":60,\"live_url\":\"" + liveUrl + "\",\"nick_name\":\"小明\"}");
        CourseInfo course = ObjectMapperUtils.getMapperInstance().readValue(
                "{\"id\":5,\"type\":6,\"title\":\"会计基础精讲\",\"is_open\":true}", CourseInfo.class);
        // resource_id is the live id, the same id that the schedule above is registered under.
        LessonResource live = ObjectMapperUtils.getMapperInstance().readValue("{\"resource_id\":" + liveId
                + ",\"main_id\":1,\"catalog_id\":101,\"title\":\"第五讲 直播\",\"resource_type\":101," + purchase + ","
                + "\"begin_time\":\"2020-01-01 10:00:00\",\"end_time\":\"2099-01-01 10:00:00\"}", LessonResource.class);
        return Robolectric.buildActivity(LiveVideoActivity.class,
                RecordVideoActivityTest.openedByLiveEntry(course, live)).setup().get();
    }

    @Test
    public void joinsTheRoomAndShowsTheOtherClientsChat() throws Exception {
        // The live_url carries roomid and vcode as query parameters, and the failure test drops
        // roomid.
        LiveVideoActivity activity = open(555, "http://gensee.example/training/site/s/555?roomid=r555&vcode=v1");
        // once in the room, the emoticon button works
        View expression = activity.findViewById(R.id.iv_send_expression);
        // waitFor does not fail on timeout, so the assertion that follows is what fails if the
        // button never gets a listener.
        CourseSelectActivityTest.waitFor(expression::hasOnClickListeners);
        assertTrue(expression.hasOnClickListeners());

        ChatMsg teacher = new ChatMsg();
        teacher.setSender("王老师");
        teacher.setContent("大家好，我们开始上课");
        // Calling the callback directly delivers a message as though another client had sent it.
        // The list fills only after the main looper runs, hence the wait.
        activity.onChatMessage(teacher);
        ListView chat = activity.findViewById(R.id.lv_chat);
        CourseSelectActivityTest.waitFor(() -> chat.getAdapter().getCount() == 1);
        // Each shown item is a LocalChatMessage carrying the sender and content of the ChatMsg.
        LocalChatMessage shown = (LocalChatMessage) chat.getAdapter().getItem(0);
        assertEquals("王老师", shown.getSender());
        assertEquals("大家好，我们开始上课", shown.getContent());
    }

    @Test
    public void aRoomThatCantBeJoinedShowsTheConnectionFailure() throws Exception {
        // the live address names no room
        LiveVideoActivity activity = open(556, "http://gensee.example/training/site/s/556?vcode=v1");
        // The failure view appears asynchronously after the join attempt, so the test polls for
        // it.
        View failure = activity.findViewById(R.id.tv_video_connect_fail);
        CourseSelectActivityTest.waitFor(() -> failure.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, failure.getVisibility());
        // The absence of a listener on the emoticon button shows that the room was never entered.
        assertFalse(activity.findViewById(R.id.iv_send_expression).hasOnClickListeners());
    }

    @Test
    public void aPreviewOfAClassLongBegunEndsRightAfterTheJoin() throws Exception {
        // not bought, preview allowed: the preview minutes count from the class's begin, long past
        LiveVideoActivity activity = open(557, "http://gensee.example/training/site/s/557?roomid=r557&vcode=v1",
                "\"has_buy\":false,\"allow_preview\":true");
        // The menu is already hidden for a class that was not bought, before the join completes.
        assertEquals(View.GONE, activity.findViewById(R.id.iv_video_menu).getVisibility());
        View expression = activity.findViewById(R.id.iv_send_expression);
        CourseSelectActivityTest.waitFor(expression::hasOnClickListeners);
        // Advancing three seconds of main looper time runs the delayed work, scheduled after the
        // join, that ends the preview.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Ending the preview shows the audition panel and hides the chat input.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_audition_middle).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.rl_chat_input).getVisibility());
    }

    @Test
    public void aSubmittedVoteOfAnUnstartedGroupShowsItsResult() throws Exception {
        // One exercise holds one question, so the question pager below must have exactly one page.
        STAND_IN.put("POST", "/v1/classexercises/actions/query", "[{\"class_exercise_id\":\"CE1\",\"gensee_vote_id\":\"V1\","
                + "\"subject\":\"随堂练习\",\"user_status\":0,\"questions\":[{\"question_id\":11,\"question_type\":1,"
                + "\"body\":\"资产负债表反映的是？\",\"options\":[\"经营成果\",\"财务状况\"],\"answer\":\"B\"}]}]");
        LiveVideoActivity activity = open(558, "http://gensee.example/training/site/s/558?roomid=r558&vcode=v1");
        View entry = activity.findViewById(R.id.iv_vote_entry_portrait);
        // the entry shows once the class's votes are loaded
        entry.setVisibility(View.GONE);
        // Hiding the entry first means the wait sees the screen make it visible, rather than a
        // visibility left over from the initial layout.
        CourseSelectActivityTest.waitFor(() -> entry.getVisibility() == View.VISIBLE);
        entry.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = activity.findViewById(R.id.vp_question);
        assertEquals(1, pager.getAdapter().getCount());

        // the submit of the group's answers succeeded
        EventBus.post("SUBMIT_VOTE_GROUP_SUCCESSFUL");
        // Idling runs whatever the event post queued on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        // The pager stays on its only page, at position 0.
        assertEquals(0, pager.getCurrentItem());
        View root = activity.getWindow().getDecorView();
        // The whole window is measured and laid out at 1080 by 1920 so the dialog and its
        // fragments have sizes before the fragment tree is read.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment votes = activity.getSupportFragmentManager().findFragmentByTag("mExerciseDialogFrag");
        // The dialog fragment holds a child fragment, which in turn holds the shown page; the
        // first fragment at each level is taken.
        Fragment shown = votes.getChildFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments().get(0);
        assertTrue(shown instanceof VoteResultFragment);
    }
}
