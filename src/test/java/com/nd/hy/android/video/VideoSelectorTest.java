/*
 * Tests VideoSelector.selectVideo, which takes sources grouped by Quality and returns an
 * observable of the one it picks. Each test offers an HD source at a remote path whose STAND_IN
 * body is not video data, and an SD source that is a small local file. The local file is expected
 * to be chosen. A LinkedHashMap keeps HD ahead of SD, so the order in which sources are offered is
 * fixed.
 */
package com.nd.hy.android.video;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.nd.hy.androd.cache.log.ErrorLogManager;
import com.nd.hy.android.commons.util.StreamUtils;
import com.nd.hy.android.video.core.model.Quality;
import com.nd.hy.android.video.core.model.Video;
import com.nd.hy.android.video.selector.VideoSelector;
import com.up591.android.StandIn;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The player's source check: a source that answers no video is skipped and reported to the error log, the next playable one is chosen. */
@RunWith(RobolectricTestRunner.class)
public class VideoSelectorTest {

    @ClassRule
    public static final StandIn STAND_IN = StandIn.fresh();

    /**
     * Sets only the URL and the quality on a new Video.
     */
    private static Video video(String url, Quality quality) {
        Video video = new Video();
        video.setVideoUrl(url);
        video.setQuality(quality);
        return video;
    }

    @Test
    public void sourceThatIsNoVideoIsSkippedAndReported() throws Exception {
        // The remote source answers with a JSON body, which is expected to fail the selector's
        // content check.
        STAND_IN.put("GET", "/videos/lesson1", "{\"error\":\"moved\"}");
        Application app = RuntimeEnvironment.getApplication();
        // Makes a connected Wi-Fi network active, so the device reports a connection while the
        // remote source is checked.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // ErrorLogManager is initialised before selection, because the report checked at the end
        // goes through it.
        ErrorLogManager.getInstance().init(app, "42", "device-1", "android-up591", 0);
        File local = new File(app.getCacheDir(), "lesson1.mp4");
        Files.write(local.toPath(), new byte[]{0, 0, 0, 24});

        Map<Quality, List<Video>> sources = new LinkedHashMap<>();
        sources.put(Quality.HD, new ArrayList<>(Collections.singletonList(video("http://video.edu-app.example/videos/lesson1", Quality.HD))));
        sources.put(Quality.SD, new ArrayList<>(Collections.singletonList(video(local.getPath(), Quality.SD))));

        // toBlocking().single() waits for exactly one emitted video and throws if none or more
        // than one is emitted.
        Video chosen = new VideoSelector(app, "player", 0).selectVideo(sources).toBlocking().single();
        assertEquals(local.getPath(), chosen.getVideoUrl());

        String sent = "";
        // The report may arrive after selection returns, so the log URL is polled up to 100 times,
        // 50 ms apart, until its body names ContentTypeException; a non-200 answer counts as an
        // empty body.
        for (int i = 0; i < 100 && !sent.contains("ContentTypeException"); i++) {
            Thread.sleep(50);
            HttpURLConnection c = (HttpURLConnection) new URL("http://log.edu-app.example/v1/error_logs").openConnection();
            sent = c.getResponseCode() == HttpURLConnection.HTTP_OK ? StreamUtils.readString(c.getInputStream()) : "";
        }
        // The report must hold both the exception name and the path of the source that failed.
        assertTrue(sent, sent.contains("ContentTypeException") && sent.contains("videos/lesson1"));
    }

    @Test
    public void sourceThatAnswersNoBytesIsSkipped() throws Exception {
        // Here the remote answer is an empty body rather than JSON, and no error log is set up;
        // only the choice is checked.
        STAND_IN.put("GET", "/videos/lesson2.mp4", "");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        File local = new File(app.getCacheDir(), "lesson2.mp4");
        Files.write(local.toPath(), new byte[]{0, 0, 0, 24});

        Map<Quality, List<Video>> sources = new LinkedHashMap<>();
        sources.put(Quality.HD, new ArrayList<>(Collections.singletonList(video("http://video.edu-app.example/videos/lesson2.mp4", Quality.HD))));
        sources.put(Quality.SD, new ArrayList<>(Collections.singletonList(video(local.getPath(), Quality.SD))));

        Video chosen = new VideoSelector(app, "player", 0).selectVideo(sources).toBlocking().single();
        assertEquals(local.getPath(), chosen.getVideoUrl());
    }
}
