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

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowVideoView;

import java.net.InetSocketAddress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The video screen plays the video cloud's resource of its code from the first host that serves it as media. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMobclickAgent.class)
public class VideoPlayerActivityTest {

    @ClassRule
    public static final StandIn STAND_IN = StandIn.fresh();

    @Test
    public void playsTheFirstFileOfTheResource() throws Exception {
        HttpServer media = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        media.createContext("/", exchange -> {
            exchange.getResponseHeaders().set("Content-Type", "video/mp4");
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        media.start();
        try {
            String host = "http://127.0.0.1:" + media.getAddress().getPort();
            System.setProperty("app.cloud.url", System.getProperty("app.base.url"));
            STAND_IN.put("GET", "/videos/v42", "{\"hosts\":[\"" + host + "\"],\"frontCoverUrl\":\"c.png\","
                    + "\"fileItems\":[{\"path\":\"/lesson/1.mp4\"}]}");
            AssistModule.INSTANCE.setUserState(new SignedInStudent());
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayerActivity.class)
                    .putExtra("course_url", "v42").putExtra("course_title", "Lesson 1");

            VideoPlayerActivity activity = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
            ViewGroup frame = activity.findViewById(R.id.fr_video);
            VideoView video = (VideoView) frame.getChildAt(0);
            ShadowVideoView shadow = shadowOf(video);
            for (int i = 0; i < 400 && shadow.getVideoURIString() == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(25);
            }
            assertEquals(host + "/lesson/1.mp4", shadow.getVideoURIString());
            assertTrue(video.isPlaying());
        } finally {
            media.stop(0);
            System.clearProperty("app.cloud.url");
        }
    }
}
