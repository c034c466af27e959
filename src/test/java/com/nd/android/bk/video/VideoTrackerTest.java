/*
 * Builds a FragmentActivity whose content is a ScrollView holding one RatioImageView cover. It
 * then starts VideoTracker on that cover through its fluent chain, with a VideoDetector over the
 * list, a VideoController and a listener. It checks that tracking adds one view to the activity's
 * content frame. It also checks that stopTracking calls onVideoRelease once, ends tracking and
 * removes that view.
 */
package com.nd.android.bk.video;

import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.nd.android.bk.video.detector.VideoDetector;
import com.nd.android.bk.video.tracker.VideoPlayerTracker;
import com.nd.android.bk.video.tracker.VideoTrackInfo;
import com.nd.android.bk.video.tracker.VideoTracker;
import com.nd.android.bk.video.tracker.VideoTrackerListener;
import com.nd.android.bk.video.videomanager.controller.VideoController;
import com.nd.android.bk.video.videomanager.player.RatioImageView;
import com.up591.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** One video plays at a time, over the tapped cover; stopping tells the listener once and frees the player. */
@RunWith(RobolectricTestRunner.class)
public class VideoTrackerTest {

    @Test
    public void tracksTappedCoverUntilStopped() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ScrollView list = new ScrollView(activity);
        RatioImageView cover = new RatioImageView(activity);
        // The cover carries its VideoTrackInfo under the tag_tracker_view tag before tracking
        // starts.
        cover.setTag(R.id.tag_tracker_view, new VideoTrackInfo("http://127.0.0.1/intro.mp4"));
        list.addView(cover, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 200));
        activity.setContentView(list);
        Fragment fragment = new Fragment();
        // commitNow attaches the fragment at once, before VideoTracker.with receives it.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "page").commitNow();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // A one-element array lets the anonymous listener count releases, since it can only
        // capture effectively final locals.
        int[] released = new int[1];
        VideoTrackerListener listener = new VideoTrackerListener() {
            @Override
            public void onVideoRelease(VideoPlayerTracker tracker) {
                released[0]++;
            }
        };

        VideoTracker.with(fragment).trackView(cover).detector(new VideoDetector(list))
                .controller(new VideoController()).listener(listener);

        assertTrue(VideoTracker.isTracking(activity, cover));
        // Two children: the ScrollView and the view added by tracking.
        assertEquals(2, content.getChildCount());

        VideoTracker.stopTracking();

        assertEquals(1, released[0]);
        assertFalse(VideoTracker.isTracking(activity));
        // Back to one child once the added view is removed.
        assertEquals(1, content.getChildCount());
    }
}
