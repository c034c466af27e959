/*
 * Checks tap handling of HackyViewPager holding three ImagePageView pages. A tap near the right
 * edge moves to the next page, a tap near the left edge to the previous one, and a tap in the
 * middle is handed to the ReaderListener registered for the app id. The pager and every page get
 * the same app id, the key the listener is registered under. The listener is unregistered at the
 * end so that key doesn't outlive the test.
 */
package com.nd.hy.android.reader;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;

import com.nd.hy.android.reader.core.ReaderListenerRegistry;
import com.nd.hy.android.reader.image.widget.HackyViewPager;
import com.nd.hy.android.reader.image.widget.ImagePageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The image reader's pager: taps at the edges turn pages, a tap in the middle goes to the app's reader listener. */
@RunWith(RobolectricTestRunner.class)
public class ImageReaderTest {

    @Test
    public void edgeTapsTurnPagesAndMiddleTapReachesTheReader() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final HackyViewPager pager = new HackyViewPager(activity);
        pager.setAppId("reader-1");
        // Three pages, each an ImagePageView added to the container and returned as its own key
        // object, so isViewFromObject is an identity check.
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImagePageView page = new ImagePageView(container.getContext(), true);
                page.setAppId("reader-1");
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // A fixed 1000 by 1500 size, so the tap x values below fall at known places across the
        // width.
        activity.setContentView(pager, new ViewGroup.LayoutParams(1000, 1500));
        final List<String> taps = new ArrayList<>();
        ReaderListenerRegistry.register("reader-1", new ReaderListenerRegistry.ReaderListener() {
            @Override
            public void onGestureSingleTapUp(MotionEvent event) {
                taps.add("tap");
            }

            @Override
            public void resetScale() {
            }
        });
        // Measure, layout and a global layout dispatch are done by hand so the pager knows its
        // width before taps are judged against it; the idle runs anything posted during layout.
        pager.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1500, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 1000, 1500);
        pager.getViewTreeObserver().dispatchOnGlobalLayout();
        shadowOf(Looper.getMainLooper()).idle();

        // x 950 of width 1000 is near the right edge and is expected to move to page 1, and x 20
        // returns to page 0. x 500 is in the middle and goes to the listener instead, so taps
        // gains exactly one entry.
        pager.onViewTap(pager, 950, 700);
        assertEquals(1, pager.getCurrentItem());
        pager.onViewTap(pager, 20, 700);
        assertEquals(0, pager.getCurrentItem());
        pager.onViewTap(pager, 500, 700);
        assertEquals(1, taps.size());
        ReaderListenerRegistry.unregister("reader-1");
    }
}
