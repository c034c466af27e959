/*
 * Drives the tab editor through a drag. The tab pages and the extra pages are first saved through
 * ComponentHelper under show_items and more_items. The activity loads them into two DragGridViews,
 * a synthetic touch moves the only more item onto the show grid, and the back button saves both
 * lists. Order matters: storage must be seeded before the activity is built, and the main looper
 * idled before the grids have their items and child views.
 */
package com.nd.component;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.nd.component.misc.ComponentHelper;
import com.nd.component.view.DragGridView;
import com.up591.android.R;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The tab editor: a page dragged from the more grid into the tab bar's grid is saved there. */
@RunWith(RobolectricTestRunner.class)
public class DragGridViewActivityTest {

    private static String item(String text) {
        return "{\"image\":\"ic_" + text + "\",\"text\":\"" + text + "\",\"page\":\"cmp://app/" + text
                + "\",\"image_selected\":\"ic_" + text + "\",\"_stick\":\"false\"}";
    }

    @Test
    public void aPageDraggedIntoTheTabBarIsSavedThere() throws Exception {
        ComponentHelper.saveString(RuntimeEnvironment.getApplication(), "[" + item("home") + "," + item("exam") + "]", "show_items");
        ComponentHelper.saveString(RuntimeEnvironment.getApplication(), "[" + item("clock") + "]", "more_items");
        ActivityController<DragGridViewActivity> controller = Robolectric.buildActivity(DragGridViewActivity.class).setup().visible();
        DragGridViewActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        DragGridView show = activity.findViewById(R.id.dragGridView_show);
        DragGridView more = activity.findViewById(R.id.dragGridView_more);
        // Two seeded tab pages and one more page: the counts confirm the stored lists were loaded.
        assertEquals(2, show.getAdapter().getCount());
        assertEquals(1, more.getAdapter().getCount());

        View clock = more.getChildAt(0);
        // The press starts at the centre of the clock cell, given in the more grid's own
        // coordinates.
        float x = clock.getLeft() + clock.getWidth() / 2f;
        float y = clock.getTop() + clock.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        more.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The release point is also relative to the more grid. show.getY() + 1 − more.getY() puts
        // it one pixel below the top edge of the show grid, so the drop lands in the tab bar and
        // the show count rises from 2 to 3.
        more.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, show.getY() + 1 - more.getY(), 0));
        assertEquals(3, show.getAdapter().getCount());

        // Back returns RESULT_OK and writes both lists. The clock lands third, after home and
        // exam, and the emptied more list is saved as an empty string.
        activity.findViewById(R.id.btn_back).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        JSONArray saved = new JSONArray(ComponentHelper.readString(activity, "show_items"));
        assertEquals("clock", saved.getJSONObject(2).getString("text"));
        assertEquals("", ComponentHelper.readString(activity, "more_items"));
    }
}
