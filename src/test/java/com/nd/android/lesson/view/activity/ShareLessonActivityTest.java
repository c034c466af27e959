/*
 * Builds the share screen from an intent carrying a ShareConfig under COURSE_SHARE_CONFIG, checks
 * that its title is shown, taps the moments button and checks the result the screen sets as it
 * finishes; this class registers no server replies.
 */
package com.nd.android.lesson.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.nd.android.lesson.R;
import com.nd.hy.android.hermes.assist.model.ShareConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** "Recommend to others", opened by a share-to-get course: a completed share ends the screen with the share result. */
@RunWith(RobolectricTestRunner.class)
public class ShareLessonActivityTest {

    @Test
    public void completedShareReturnsTheShareResult() {
        ShareConfig config = new ShareConfig();
        config.setShareTitle("分享课程《会计基础》即可免费学习");
        config.setShareUrl("http://m.example/course/5");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareLessonActivity.class)
                .putExtra("COURSE_SHARE_CONFIG", config);
        Activity activity = Robolectric.buildActivity(ShareLessonActivity.class, intent).setup().get();
        // Runs work that setup queued on the main looper before the title is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("分享课程《会计基础》即可免费学习",
                ((TextView) activity.findViewById(R.id.tv_share_title)).getText().toString());
        activity.findViewById(R.id.btn_share_moments).performClick();
        // Idles again so work queued by the click runs before the result code, expected to be
        // 1000, and the finishing state are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1000, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }
}
