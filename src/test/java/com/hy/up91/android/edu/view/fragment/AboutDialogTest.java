/*
 * Shows AboutDialog on a bare FragmentActivity with a weixin name set in AppConfig. It checks the
 * title and the version text, that the weibo row is hidden and the weixin name is shown, and that
 * tapping the weixin row puts the name on the clipboard.
 */
package com.hy.up91.android.edu.view.fragment;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.hy.up91.android.edu.base.constants.AppConfig;
import com.up591.android.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The about dialog shows the app and its accounts, hides an account it has no name for, and copies the WeChat one. */
@RunWith(RobolectricTestRunner.class)
public class AboutDialogTest {

    @After
    public void clearAccounts() {
        // weixinName is a static field that outlives the test, so it is put back to empty after
        // each run.
        AppConfig.weixinName = "";
    }

    @Test
    public void showsTheAppAndCopiesTheWeixinAccount() {
        AppConfig.weixinName = "exam_helper";
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AboutDialog dialog = new AboutDialog();
        dialog.show(activity.getSupportFragmentManager(), "about");
        // Idle so that the show transaction runs and getView returns the dialog's view.
        shadowOf(Looper.getMainLooper()).idle();
        View view = dialog.getView();

        assertEquals(activity.getString(R.string.aboat_text), ((TextView) view.findViewById(R.id.tv_header_title)).getText().toString());
        // Only the presence of " v" is checked, so the exact version text may change freely.
        assertTrue(((TextView) view.findViewById(R.id.tv_logo)).getText().toString().contains(" v"));
        // The weibo row must be gone, since this test gives it no name.
        assertEquals(View.GONE, view.findViewById(R.id.rl_weibo).getVisibility());
        assertEquals("exam_helper", ((TextView) view.findViewById(R.id.tv_about_weixin_name)).getText().toString());

        view.findViewById(R.id.rl_weixin).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard is read through the same activity's ClipboardManager, where the click must
        // have put the bare name.
        assertEquals("exam_helper", clipboard.getText().toString());
    }
}
