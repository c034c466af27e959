/*
 * Opens the full-screen gallery with Gallery.with(...).start() over Robolectric activities. It
 * checks that the pager is added straight to the window's decor view, opens on the chosen page,
 * and leaves the decor after a tap when tapExit is set. Image pages load small PNG files written
 * to the cache dir. Video pages point at paths served by the StandIn rule under the app.base.url
 * property. The decor is measured and laid out by hand at 480 by 800 before pages are looked up.
 */
package com.nd.sdp.android.common.ui.gallery.ext.fullscreenpager;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.nd.sdp.android.common.ui.gallery.page.image.GalleryImage;
import com.nd.sdp.android.common.ui.gallery.page.video.NetGalleryVideo;
import com.nd.sdp.android.common.ui.gallery.page.video.view.GalleryVideoView;
import com.nd.sdp.android.common.ui.gallery.pagerloader.adapter.RecyclePagerAdapter;
import com.nd.sdp.android.common.ui.gallery.pagerloader.model.GalleryData;
import com.up591.android.StandIn;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/** The full-screen gallery over an activity: its image pages, a tap that closes it, and a video page. */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    /**
     * As a ClassRule it is set up once for the whole class rather than once per test.
     */
    @ClassRule
    public static final StandIn STAND_IN = StandIn.fresh();

    private static GalleryPager laidOut(Activity activity, GalleryPager gallery) {
        FrameLayout decor = (FrameLayout) activity.getWindow().getDecorView();
        // Exact 480 by 800 specs give the decor, and so the gallery, a fixed size.
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 800);
        // Lets work posted by the gallery after layout run before any page is inspected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        return gallery;
    }

    private static Uri picture(Activity activity, String name) throws Exception {
        File file = new File(activity.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    @Test
    public void showsTheImagesAndATapClosesIt() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<GalleryData> images = new ArrayList<>();
        images.add(GalleryImage.newImage(null, picture(activity, "a.png")));
        images.add(GalleryImage.newImage(null, picture(activity, "b.png")));

        // position(1) opens on the second image; tapExit lets a tap on the page close the gallery.
        GalleryPager gallery = Gallery.with(activity).data(images).position(1).tapExit().start();
        FrameLayout decor = (FrameLayout) activity.getWindow().getDecorView();
        assertSame(decor, gallery.getParent());
        laidOut(activity, gallery);

        assertEquals(2, gallery.getData().size());
        assertEquals(1, gallery.getCurrentItem());
        RecyclePagerAdapter.ViewHolder page = ((RecyclePagerAdapter<?>) gallery.getViewPager().getAdapter()).getViewHolder(1);
        assertNotNull(page);
        View image = page.getTrackView();

        long now = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at the centre, 240 by 400, with no move between them, form
        // a tap on the page's track view.
        image.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 240, 400, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 240, 400, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // After a second of idling the gallery has removed itself from the decor, so it has no
        // parent.
        assertNull(gallery.getParent());
    }

    /** Opens a gallery of one video at the stand-in's PATH and answers its page. */
    private static View openVideoPage(String path, String thumb) throws Exception {
        // The path is joined directly to the base URL, so callers pass it without the leading
        // slash used when storing it.
        Uri video = Uri.parse(System.getProperty("app.base.url") + path);
        // The video page's gesture view asks its activity for the display, which Robolectric
        // gives only to activities built with real activity contexts.
        System.setProperty("robolectric.createActivityContexts", "true");
        Activity activity;
        try {
            activity = Robolectric.buildActivity(Activity.class).setup().get();
        } finally {
            // Cleared in finally so activities built later in the same JVM are created the default
            // way.
            System.clearProperty("robolectric.createActivityContexts");
        }
        List<GalleryData> items = new ArrayList<>();
        items.add(NetGalleryVideo.newVideo(picture(activity, thumb), video));
        GalleryPager gallery = laidOut(activity, Gallery.with(activity).data(items).start());
        return ((RecyclePagerAdapter<?>) gallery.getViewPager().getAdapter()).getViewHolder(0).itemView;
    }

    @Test
    public void theVideoPageDownloadsItsVideoAndPlaysIt() throws Exception {
        STAND_IN.put("GET", "/videos/clip.mp4", "{\"frames\":[1]}");
        View page = openVideoPage("videos/clip.mp4", "thumb.png");
        GalleryVideoView player = page.findViewById(com.nd.sdp.android.common.ui.gallery.page.video.R.id.view_gallery_video);
        // The play circle starts the fetch. The loop polls up to 200 times, 25 ms apart (about 5
        // s), idling the main looper so results delivered there arrive.
        page.findViewById(com.nd.sdp.android.common.ui.gallery.page.video.R.id.iv_gallery_video_circle).performClick();
        for (int i = 0; i < 200 && player.getVideoURI() == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(player.getVideoURI());
        // The player is given a local file path, the downloaded copy, rather than the network
        // address.
        assertTrue(new File(player.getVideoURI().getPath()).exists());
        assertEquals(View.VISIBLE, page.findViewById(com.nd.sdp.android.common.ui.gallery.page.video.R.id.layout_media_control).getVisibility());
    }

    @Test
    public void aFailedVideoFetchShowsThePlayButtonAgain() throws Exception {
        // Nothing stored for this path: the stand-in answers 404.
        View page = openVideoPage("videos/gone.mp4", "thumb2.png");
        View play = page.findViewById(com.nd.sdp.android.common.ui.gallery.page.video.R.id.iv_gallery_video_circle);
        play.performClick();
        // Up to 80 polls of 25 ms, about 2 s, for the play button to be visible again after the
        // 404.
        for (int i = 0; i < 80 && play.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, play.getVisibility());
    }
}
