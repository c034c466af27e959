/*
 * Exercises NetGalleryVideo.getPlayUri against paths served by the StandIn rule. A first request
 * downloads the video into the cache and yields a local file uri, and a repeat yields the same uri
 * without using the new server body. A 404 ends in an error with no cache file left behind.
 * Results come through subscribe, and the tests poll the main looper until a value or an error
 * arrives.
 */
package com.nd.sdp.android.common.ui.gallery.page.video;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;

import com.nd.sdp.android.common.ui.gallery.page.video.cachestrategy.NetVideoCacheStrategy;
import com.nd.sdp.android.common.ui.gallery.page.video.loader.IGalleryVideoLoader;
import com.up591.android.StandIn;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A gallery video page's network video: downloaded once from the stand-in, then played from the cache. */
@RunWith(RobolectricTestRunner.class)
public class NetGalleryVideoTest {

    @ClassRule
    public static final StandIn STAND_IN = StandIn.fresh();

    /** Waits for the uri; the download's progress is delivered on the main looper, which runs here. */
    private static Uri playUri(NetGalleryVideo video, Context context, IGalleryVideoLoader.Callback callback)
            throws InterruptedException {
        final List<Uri> result = new ArrayList<>();
        // Each emitted uri is collected; exactly one is expected.
        video.getPlayUri(context, callback).subscribe(result::add);
        // Up to 200 polls of 25 ms, about 5 s.
        for (int i = 0; i < 200 && result.isEmpty(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, result.size());
        return result.get(0);
    }

    @Test
    public void downloadsTheVideoIntoTheCacheAndReportsProgress() throws Exception {
        STAND_IN.put("GET", "/videos/lesson.mp4", "{\"frames\":[1,2,3]}");
        Uri video = Uri.parse(System.getProperty("app.base.url") + "videos/lesson.mp4");
        Context context = RuntimeEnvironment.getApplication();
        final List<Long> progress = new ArrayList<>();
        IGalleryVideoLoader.Callback callback = (received, total) -> progress.add(received);

        Uri played = playUri(NetGalleryVideo.newVideo(video, video), context, callback);

        File file = new File(played.getPath());
        assertEquals("{\"frames\":[1,2,3]}", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        // No .tmp file may remain beside the cached file once the download has finished.
        assertFalse(new File(file.getPath() + ".tmp").exists());
        assertFalse(progress.isEmpty());

        // Cached now: the same uri comes back without another download.
        STAND_IN.put("GET", "/videos/lesson.mp4", "{}");
        Uri again = playUri(NetGalleryVideo.newVideo(video, video), context, callback);
        assertEquals(played, again);
        // The server now answers {} but the file still holds the first body, so the cached copy
        // was used.
        assertTrue(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).contains("frames"));
    }

    @Test
    public void aMissingVideoIsReportedAndNotCachedAsTheVideo() throws Exception {
        // Nothing stored for this path: the stand-in answers 404 with "{}".
        Uri video = Uri.parse(System.getProperty("app.base.url") + "videos/missing.mp4");
        Context context = RuntimeEnvironment.getApplication();
        final List<Uri> result = new ArrayList<>();
        final List<Throwable> errors = new ArrayList<>();
        // No progress callback is given here; the error consumer collects the failure.
        NetGalleryVideo.newVideo(video, video).getPlayUri(context, null).subscribe(result::add, errors::add);
        for (int i = 0; i < 200 && result.isEmpty() && errors.isEmpty(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(1, errors.size());
        assertTrue(result.isEmpty());
        // The cache strategy's file for this uri must not exist, so the 404 body was not kept as
        // the video.
        assertFalse(new NetVideoCacheStrategy(context).getFile(video).exists());
    }
}
