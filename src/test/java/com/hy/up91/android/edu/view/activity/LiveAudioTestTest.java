/*
 * Walks the audio test screen's failure path without any network: tapping "can't hear" switches
 * the title to the exception string and shows the advice block, and tapping "try again" restores
 * the prompt title, hides the block and shows the begin button.
 */
package com.hy.up91.android.edu.view.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.nd.hy.android.hermes.frame.ShadowMobclickAgent;
import com.up591.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The audio test: a user who can't hear the take gets the failure advice, and can test again. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMobclickAgent.class)
public class LiveAudioTestTest {

    @Test
    public void cannotHearShowsTheAdviceAndTryAgainStartsOver() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveAudioTest.class);
        LiveAudioTest activity = Robolectric.buildActivity(LiveAudioTest.class, intent).setup().get();
        // The same title view is checked after each tap, so the test sees the text change and then
        // change back.
        TextView title = activity.findViewById(R.id.tv_text1);

        activity.findViewById(R.id.tv_can_not_lisenter).performClick();
        assertEquals(activity.getString(R.string.test_reslut_exception), title.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_test_exception).getVisibility());
        // Only checks that some advice text is present, not what it says.
        assertTrue(((TextView) activity.findViewById(R.id.tv_text3)).getText().length() > 0);

        activity.findViewById(R.id.tv_try_test_agin).performClick();
        assertEquals(activity.getString(R.string.please_speak_to_mic), title.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_test_exception).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_begin_test).getVisibility());
    }
}
