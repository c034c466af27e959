/*
 * Opens VideoPlayerActivity with a resource code and checks how it picks the media to play. The
 * first test registers on STAND_IN the resource body, listing hosts and file paths, and the file
 * itself. It waits until the VideoView has a URI or a toast appears, then checks playback and the
 * delayed close on back. The second test points the host at a local HttpServer that answers with
 * an HTML content type and expects the error toast. open sets the cloud address property, and
 * clearCloudAddress removes it after the class.
 */
package com.hy.up91.android.edu.view.activity;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.frame.ShadowMobclickAgent;
import com.sun.net.httpserver.HttpServer;
import com.up591.android.R;
import com.up591.android.SignedInStudent;
import com.up591.android.StandIn;

import org.junit.AfterClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.net.InetSocketAddress;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The video screen plays the video cloud's resource of its code from the first host that serves it as media. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMobclickAgent.class)
public class VideoPlayerActivityTest {

    /**
     * One rule instance serves both tests; each registers its own resource path.
     */
    @ClassRule
    public static final StandIn STAND_IN = StandIn.fresh();

    @AfterClass
    public static void clearCloudAddress() {
        // The property set by every open is removed once all tests have run, so it does not leak
        // into other test classes.
        System.clearProperty("app.cloud.url");
    }

    @Test
    public void playsTheFirstFileOfTheResource() throws Exception {
        // The video file is served by the stand-in too, as the media host answers it: a video.
        String host = "http://media.edu-app.example";
        // One host and one file item; the player is expected to play the host followed by the
        // item's path, as asserted below.
        STAND_IN.put("GET", "/videos/v42", "{\"hosts\":[\"" + host + "\"],\"frontCoverUrl\":\"c.png\","
                + "\"fileItems\":[{\"path\":\"/lesson/1.mp4\"}]}");
        STAND_IN.put("GET", "/lesson/1.mp4", "frames");
        VideoPlayerActivity activity = open("v42");
        // The player is read as child 0 of the fr_video container; the back press later empties
        // that container.
        VideoView video = (VideoView) ((ViewGroup) activity.findViewById(R.id.fr_video)).getChildAt(0);
        ShadowVideoView shadow = shadowOf(video);
        // Up to 400 rounds of about 25 ms each, roughly 10 s, stopping early on a URI or on any
        // toast. A failure then shows up as a toast in the next assertion rather than as a
        // timeout.
        for (int i = 0; i < 400 && shadow.getVideoURIString() == null && ShadowToast.getTextOfLatestToast() == null; i++) {
            idle();
        }
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(host + "/lesson/1.mp4", shadow.getVideoURIString());
        assertTrue(video.isPlaying());

        // Going back releases the player first and closes the screen a moment later.
        activity.onBackPressed();
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.fr_video)).getChildCount());
        assertFalse(activity.isFinishing());
        // idleMainLooper advances the main looper's clock by 100 ms and runs what falls due,
        // including the delayed close; until then the activity is not finishing.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aHostThatServesNoMediaIsAWrongAddress() throws Exception {
        // A local server whose every answer has the given content type and no body; here
        // text/html, which the player must refuse as not being media.
        HttpServer page = mediaHost("text/html");
        try {
            // The host is the local server's port picked by the system, so the file request
            // reaches that server rather than STAND_IN.
            STAND_IN.put("GET", "/videos/v7", "{\"hosts\":[\"http://127.0.0.1:" + page.getAddress().getPort()
                    + "\"],\"fileItems\":[{\"path\":\"/lesson/7.mp4\"}]}");
            open("v7");
            for (int i = 0; i < 400 && ShadowToast.getTextOfLatestToast() == null; i++) {
                idle();
            }
            assertEquals("视频地址错误", ShadowToast.getTextOfLatestToast());
        } finally {
            // Stopped in finally, so the port is freed even when an assertion fails; 0 means no
            // wait for open exchanges.
            page.stop(0);
        }
    }

    private static VideoPlayerActivity open(String code) {
        // Set before every open and cleared only once after the class, by clearCloudAddress.
        System.setProperty("app.cloud.url", "http://cloud.edu-app.example");
        AssistModule.INSTANCE.setUserState(new SignedInStudent());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayerActivity.class)
                .putExtra("course_url", code).putExtra("course_title", "Lesson 1");
        return Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
    }

    private static HttpServer mediaHost(String contentType) throws Exception {
        // Port 0 lets the system choose a free port; callers read it back through getAddress.
        HttpServer media = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        media.createContext("/", exchange -> {
            exchange.getResponseHeaders().set("Content-Type", contentType);
            // Status 200 with length -1 sends the headers only, with no body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        media.start();
        return media;
    }

    /**
     * One polling step: run the main looper's due work, then sleep 25 ms so that background
     * threads can progress.
     */
    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(25);
    }
}
