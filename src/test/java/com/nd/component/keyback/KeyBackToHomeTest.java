/*
 * Feeds key events to KeyBackToHome against a plain Activity and reads from its shadow whether the
 * task was moved back.
 */
package com.nd.component.keyback;

import android.app.Activity;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The container's back key: released, it sends the app's task to the back instead of closing the screen. */
@RunWith(RobolectricTestRunner.class)
public class KeyBackToHomeTest {

    @Test
    public void releasingBackMovesTheTaskToTheBack() {
        Activity container = Robolectric.buildActivity(Activity.class).setup().get();
        KeyBackToHome handler = new KeyBackToHome();

        // Neither pressing back nor releasing another key is handled: both return false and leave
        // the task in place.
        assertFalse(handler.handleKey(container, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(handler.handleKey(container, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU)));
        assertFalse(shadowOf(container).isTaskMovedToBack());

        // Only releasing back returns true, which marks the key as consumed.
        assertTrue(handler.handleKey(container, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        assertTrue(shadowOf(container).isTaskMovedToBack());
        // The activity is not finishing, so its screen is kept while the task sits in the back.
        assertFalse(container.isFinishing());
    }
}
