/*
 * Gives STAND_IN a guide for course 55 with a wechat entry and a qq entry, where qq is marked
 * first_platform. It opens GuidAddGroupActivity with COURSE_ID as a string. Once the platform
 * group appears, the test types an account and clicks complete, then waits a second. It then
 * fetches the submission path itself and expects the body to hold the account under the qq key.
 */
package com.nd.android.lesson.view.activity;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.nd.android.lesson.R;
import com.up591.android.StandIn;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The group guide of a course: both platforms are offered, and the account given is sent for the one shown first. */
@RunWith(RobolectricTestRunner.class)
public class GuidAddGroupActivityTest {

    @ClassRule
    public static final StandIn STAND_IN = StandIn.fresh();

    /**
     * This is the same polling as CourseSelectActivityTest.waitFor: up to 50 rounds of a 100 ms
     * sleep plus a main looper idle, returning without failing on timeout.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 50 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void qqFirstGuideSendsTheQqNumber() throws Exception {
        // qq is listed second but has first_platform set to true, so the typed 10001 must be sent
        // as "qq":"10001" rather than under wechat.
        STAND_IN.put("GET", "/v1/courses/55/guides", "{\"course_id\":55,\"enable_guide_join\":true,\"guide_item_vos\":["
                + "{\"social_platform\":\"wechat\",\"join_account\":\"up91_helper\",\"first_platform\":false},"
                + "{\"social_platform\":\"qq\",\"join_account\":\"123456789\",\"first_platform\":true}]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GuidAddGroupActivity.class)
                .putExtra("COURSE_ID", "55").putExtra("IS_AGREE", false);
        final GuidAddGroupActivity activity = Robolectric.buildActivity(GuidAddGroupActivity.class, intent).setup().get();

        final RadioGroup platforms = activity.findViewById(R.id.rg_platform);
        waitFor(() -> platforms.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, platforms.getVisibility());

        ((EditText) activity.findViewById(R.id.et_input_content)).setText("10001");
        activity.findViewById(R.id.tv_complete).performClick();

        // The sleep and idle give the submission time to be sent and its result to be handled
        // before the body is read.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        // The path is appended to app.base.url with no leading slash, so the property must end
        // with one. NO_PROXY makes the connection go straight to that address.
        HttpURLConnection sent = (HttpURLConnection) new URL(System.getProperty("app.base.url") + "v1/courses/55/guides/users")
                .openConnection(Proxy.NO_PROXY);
        try (InputStream in = sent.getInputStream()) {
            String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            // The body is the assertion message, so a failure shows what was actually found.
            assertTrue(body, body.contains("\"qq\":\"10001\""));
        }
    }
}
