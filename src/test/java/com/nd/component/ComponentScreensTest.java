/*
 * Opens two screens of the component package through Robolectric and checks how they behave. The
 * invalid-token dialog ignores back and finishes only on the broadcast. The performance detail
 * screen lists the strings passed in its intent, in order.
 */
package com.nd.component;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The invalid-token dialog and the performance detail screen, opened by their intents. */
@RunWith(RobolectricTestRunner.class)
public class ComponentScreensTest {

    @Test
    public void invalidTokenDialogStaysUntilLogoutFinishesAll() {
        InvalidTokenDialogActivity activity = Robolectric.buildActivity(InvalidTokenDialogActivity.class).setup().get();

        // Back alone must not dismiss the dialog; it stays open until the broadcast arrives.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());

        activity.sendBroadcast(new Intent("finish all activity"));
        // The broadcast is delivered through the main looper, so the looper must be idled before
        // isFinishing can turn true.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void performanceDetailListsTheGivenLines() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowPerformDetailActivity.class)
                .putStringArrayListExtra("strings", new ArrayList<>(Arrays.asList("start 120ms", "page 80ms")));
        ShowPerformDetailActivity activity = Robolectric.buildActivity(ShowPerformDetailActivity.class, intent).setup().get();
        ListView list = activity.getListView();
        // A ListView creates its child views only during layout. populateItems forces them, so
        // getChildAt(1) is not null.
        shadowOf(list).populateItems();

        assertEquals(2, list.getAdapter().getCount());
        // Child 1 shows the second extra string, so items keep the order of the passed list.
        assertEquals("page 80ms", ((TextView) list.getChildAt(1)).getText().toString());
    }
}
