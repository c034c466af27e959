/*
 * Drives QuestionDetailActivity through startWithQuestionId from a plain host activity, with
 * STAND_IN answering GET /v1/evaluates/{id}. The first test waits for the catalog line and checks
 * that it joins the course title and the catalog name. The second test makes Robolectric's media
 * player fail on the explanation audio's URL and taps play. It then lets the same URL load and
 * taps again, showing the button still responds after a failure.
 */
package com.nd.android.bk.qa;

import com.up591.android.SignedInStudent;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.nd.android.bk.qa.view.detail.QuestionDetailActivity;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.frame.ShadowMobclickAgent;
import com.up591.android.StandIn;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A question opened by its id is loaded from the Q&A service and shown with its course and catalog. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMobclickAgent.class)
public class QuestionDetailActivityTest {

    @ClassRule
    public static final StandIn STAND_IN = StandIn.fresh();

    @Test
    public void showsTheQuestionLoadedById() throws Exception {
        AssistModule.INSTANCE.setUserState(new SignedInStudent());
        STAND_IN.put("GET", "/v1/evaluates/7", "{\"evaluate_id\":7,\"title\":\"Why?\",\"content\":\"<p>Why so</p>\","
                + "\"course_title\":\"Math\",\"catalog_name\":\"Ch1\",\"has_explain\":true,\"explain_content\":\"<p>Because</p>\","
                + "\"reply_user_name\":\"Wang\",\"like_count\":3}");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        QuestionDetailActivity.startWithQuestionId(host, 7);
        // Building the activity from the intent the host recorded gives it exactly the extras
        // startWithQuestionId set.
        QuestionDetailActivity activity = Robolectric.buildActivity(QuestionDetailActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();

        TextView catalog = activity.findViewById(R.id.tv_catalog_title);
        // Waits, in steps of one looper idle plus 20 ms and at most 200 of them, for the loaded
        // question to fill the catalog text.
        for (int i = 0; i < 200 && catalog.getText().length() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // The expected text is the catalog format with course_title and catalog_name joined by a
        // hyphen, so Math and Ch1 give Math-Ch1.
        assertEquals(activity.getString(R.string.bk_question_catalog, "Math-Ch1"), catalog.getText().toString());
        assertEquals("Why?", ((TextView) activity.findViewById(R.id.tv_question_title)).getText().toString());
    }

    @Test
    public void anAudioThatFailsToLoadCanBeTappedAgain() throws Exception {
        AssistModule.INSTANCE.setUserState(new SignedInStudent());
        String url = "http://media.example.com/explain/8.mp3";
        STAND_IN.put("GET", "/v1/evaluates/8", "{\"evaluate_id\":8,\"title\":\"How?\",\"has_explain\":true,"
                + "\"explain_content\":\"<p>Like this</p>\",\"audio_list\":[{\"url\":\"" + url + "\"}]}");
        // Any player given this URL as its data source will throw the IOException.
        ShadowMediaPlayer.addException(DataSource.toDataSource(url), new IOException("unreachable"));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        QuestionDetailActivity.startWithQuestionId(host, 8);
        QuestionDetailActivity activity = Robolectric.buildActivity(QuestionDetailActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();

        Button play = activity.findViewById(R.id.btn_play_audio);
        // Waits until the play button becomes visible before tapping it.
        for (int i = 0; i < 200 && play.getVisibility() != View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        play.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After the failed load the button shows the play label again, not the playing one.
        assertEquals(activity.getString(R.string.bk_question_paly_audio), play.getText().toString());

        // Resetting drops the registered exception; the media info then gives the URL a 5000 ms
        // duration and no preparation delay.
        ShadowMediaPlayer.resetStaticState();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(5000, 0));
        play.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The second tap on the same button now reaches the playing label.
        assertEquals(activity.getString(R.string.bk_audio_playing), play.getText().toString());
    }
}
