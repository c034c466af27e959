/*
 * Drives UpLoadLogService through its handler messages, with answers for the session, upload and
 * feedback requests stored on STAND_IN in setUp. The main-looper handler records each message's
 * what value in order, and the tests check that list: 5 when an unfinished upload is found, 2
 * while uploading, 4 when done. One test resumes an upload left in shared preferences through
 * UploadLogDialog's continue button. The other zips a log file and then fetches maflog/feedback to
 * see the dentry and message ids it carries.
 */
package com.nd.ui.task;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.content.CsManager;
import com.nd.ui.uploadlog.UploadLogDialog;
import com.nd.ui.util.SharedPrefs;
import com.sdp.nd.social.settingui.R;
import com.up591.android.StandIn;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings page's log upload: a session from the log service, the zipped logs to the content service, then the feedback. */
@RunWith(RobolectricTestRunner.class)
public class UpLoadLogServiceTest {

    @ClassRule
    public static final StandIn STAND_IN = StandIn.fresh();

    /**
     * Filled by the handler and read by awaitEnd and the assertions, so it holds every message
     * sent during one test.
     */
    private final List<Integer> messages = new ArrayList<Integer>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            messages.add(msg.what);
        }
    };
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        CsManager.initialize();
        // The session answer carries msg_id m1 and the upload answer dentry_id d1, the two values
        // the second test expects to find in the feedback.
        STAND_IN.put("POST", "/maflog/cssession", "{\"session\":\"s1\",\"path\":\"/logs\",\"file_name\":\"log.zip\",\"msg_id\":\"m1\"}");
        STAND_IN.put("POST", "/v0.1/upload", "{\"dentry_id\":\"d1\"}");
        STAND_IN.put("POST", "/maflog/feedback", "{\"success\":true}");
    }

    private void awaitEnd() throws InterruptedException {
        // Polls at most 250 times with 20 ms sleeps, about five seconds. Each round idles the main
        // looper so that messages posted while the upload runs reach the handler. The loop stops
        // early once 4 or 3 has arrived.
        for (int i = 0; i < 250 && !messages.contains(4) && !messages.contains(3); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void anUnfinishedUploadIsOfferedInTheDialogAndContinued() throws Exception {
        File old = new File(app.getCacheDir(), "old_logs.zip");
        Files.write(old.toPath(), "zipped".getBytes(StandardCharsets.UTF_8));
        // the service keeps its state in the app factory's application context
        Context factory = AppFactory.instance().getApplicationContext();
        // A stored upload path and message id make checkUpLoad find an unfinished upload, which it
        // reports with message 5 only.
        SharedPrefs.putPref(factory, "up_log_path", old.getAbsolutePath());
        SharedPrefs.putPref(factory, "up_msg_id", "m0");

        UpLoadLogService.instance.checkUpLoad(handler);
        shadowOf(Looper.getMainLooper()).idle();
        // 5: ask whether to continue
        assertEquals(Collections.singletonList(5), messages);

        Activity settings = Robolectric.buildActivity(Activity.class).setup().get();
        UploadLogDialog dialog = new UploadLogDialog(settings);
        dialog.setCallback(new UploadLogDialog.Callback() {
            @Override
            public void onOnlyLatest() {
            }

            @Override
            public void onContinueUpload() {
                UpLoadLogService.instance.doUpLoadFile(handler, true);
                dialog.dismiss();
            }

            @Override
            public void onCancelUpload() {
                dialog.dismiss();
            }
        });
        dialog.show();
        // The click reaches onContinueUpload, which restarts the upload and dismisses the dialog;
        // the later isShowing check confirms that this path ran.
        dialog.findViewById(R.id.tv_continue_upload).performClick();
        awaitEnd();

        assertTrue(messages.toString(), messages.contains(4));
        assertFalse(dialog.isShowing());
        // Once the upload has ended, up_log_path is expected to be gone from preferences.
        assertEquals(null, SharedPrefs.getPref(factory, "up_log_path", null));
    }

    @Test
    public void logsAreZippedUploadedAndReported() throws Exception {
        // A log file under files/logs gives the service something to zip; with no stored upload
        // path, the first message is 2 and not 5.
        File logs = new File(app.getFilesDir(), "logs");
        logs.mkdirs();
        Files.write(new File(logs, "app.log").toPath(), "started".getBytes(StandardCharsets.UTF_8));

        UpLoadLogService.instance.checkUpLoad(handler);
        awaitEnd();

        // 2: uploading, 4: uploaded
        assertEquals(2, (int) messages.get(0));
        assertTrue(messages.toString(), messages.contains(4));
        // Fetched from the base URL in the app.base.url property. The body must hold d1 from the
        // upload answer and m1 from the session answer, though the stored feedback answer holds
        // neither.
        URL sent = new URL(System.getProperty("app.base.url") + "maflog/feedback");
        String feedback;
        try (InputStream in = sent.openConnection(Proxy.NO_PROXY).getInputStream()) {
            feedback = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        assertTrue(feedback, feedback.contains("\"dentry_id\":\"d1\"") && feedback.contains("\"msg_id\":\"m1\""));
    }
}
