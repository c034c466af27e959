/*
 * Checks SelectEnteringTypeActivity's two ways of entering answers. The first test builds the
 * screen from the intent that SelectEnteringTypeActivity.start records for a paper. It taps manual
 * entry, then photograph entry on a second activity built from the same intent, and checks the
 * screen each one starts and its extras. The second test saves an online parameter that turns
 * photograph_able off, then checks that the photograph tap only shows a toast and starts nothing.
 */
package com.hy.up91.android.edu.view.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.hy.up91.android.edu.photograph.PhotographDiscernActivity;
import com.nd.hy.android.hermes.frame.ShadowMobclickAgent;
import com.up591.android.R;
import com.up91.android.exercise.service.model.paper.Paper;
import com.up91.android.exercise.view.activity.PaperOnLineAnswerCartActivity;

import com.nd.hy.android.hermes.assist.model.OnlineParamItems;
import com.nd.hy.android.hermes.assist.util.OnlineParamUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Choosing how a paper's answers are entered: by hand on the answer card, or by photographing the sheet. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMobclickAgent.class)
public class SelectEnteringTypeActivityTest {

    @Test
    public void opensTheAnswerCardOrThePhotographScreen() throws Exception {
        // The paper comes from JSON through Jackson. With UserStatus 2, tv_see_last_result is
        // expected to be visible, while the second test, which passes no paper, sees it gone.
        Paper paper = new ObjectMapper().readValue("{\"PaperId\":5,\"CourseId\":12,\"UserStatus\":2}", Paper.class);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Under Robolectric the host's startActivity is recorded, not run, so the screen is built
        // from that intent and gets exactly the extras start writes.
        SelectEnteringTypeActivity.start(host, paper, "12");
        Intent intent = shadowOf(host).getNextStartedActivity();

        SelectEnteringTypeActivity activity = Robolectric.buildActivity(SelectEnteringTypeActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_see_last_result).getVisibility());
        activity.findViewById(R.id.ll_manual_enter).performClick();
        Intent cart = shadowOf(activity).getNextStartedActivity();
        assertEquals(PaperOnLineAnswerCartActivity.class.getName(), cart.getComponent().getClassName());
        // COURSE_ID was given to start as the string "12" but must reach the answer card as the
        // long 12.
        assertEquals(12L, cart.getLongExtra("COURSE_ID", 0));
        // Choosing manual entry also finishes this screen.
        assertTrue(activity.isFinishing());

        // Storage write permission is granted before the second activity is built, so the
        // photograph path runs with it held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A fresh activity is built from the same intent, because the first one is already
        // finishing.
        activity = Robolectric.buildActivity(SelectEnteringTypeActivity.class, intent).setup().get();
        activity.findViewById(R.id.ll_photograph_enter).performClick();
        Intent photograph = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotographDiscernActivity.class.getName(), photograph.getComponent().getClassName());
        // The whole Paper travels as a serializable extra under SCAN_PAPER, and PaperId 5 from the
        // JSON must survive the trip.
        assertEquals(5, ((Paper) photograph.getSerializableExtra("SCAN_PAPER")).getPaperId());
    }

    @Test
    public void photographingTurnedOffOnlineKeepsTheScreen() throws Exception {
        // OnlineParamUtils is set up under a name of its own for this test, then saved with
        // photograph_able set to FALSE before the screen opens.
        OnlineParamUtils.init("entering_test");
        OnlineParamUtils.saveParams(new ObjectMapper().readValue(
                "{\"Items\":[{\"ParamName\":\"photograph_able\",\"ParamValue\":\"FALSE\"}]}", OnlineParamItems.class));
        // This intent carries only COURSE_ID, with no paper, and is built directly rather than
        // through start.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectEnteringTypeActivity.class)
                .putExtra("COURSE_ID", "12");
        SelectEnteringTypeActivity activity = Robolectric.buildActivity(SelectEnteringTypeActivity.class, intent).setup().get();
        assertEquals(View.GONE, activity.findViewById(R.id.tv_see_last_result).getVisibility());

        activity.findViewById(R.id.ll_photograph_enter).performClick();
        assertEquals("抱歉，该功能服务维护升级中...", ShadowToast.getTextOfLatestToast());
        // The toast is the only reaction; no screen is started.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
