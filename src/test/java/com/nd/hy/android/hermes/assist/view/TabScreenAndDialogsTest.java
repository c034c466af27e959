/*
 * Robolectric tests for the tab screen MockExamActivity and for dialog fragments hosted on
 * AdvertisementActivity. Response bodies are put on the class rule STAND_IN per method and path
 * before a screen requests them. Two tests afterwards poll an HTTP URL until it answers 200 and
 * check its body. The dialog tests follow one order: show on the support fragment manager, idle
 * the main looper so the view exists, act on a view, idle again, then check isAdded or a result.
 */
package com.nd.hy.android.hermes.assist.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.RadioButton;
import android.widget.TextView;

import android.content.ClipboardManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Html;
import android.widget.GridView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.nd.hy.android.hermes.assist.R;
import com.nd.hy.android.hermes.assist.util.MarketUtils;
import com.nd.hy.android.hermes.assist.view.adactivty.AdvertisementActivity;
import com.nd.hy.android.hermes.assist.view.fragment.CommenNotifyDialog;
import com.nd.hy.android.hermes.assist.view.fragment.GuideDialogFragment;
import com.nd.hy.android.hermes.assist.view.fragment.ShareFragment;
import com.nd.hy.android.hermes.assist.view.fragment.WithLinkDialogFragment;
import com.nd.hy.android.hermes.assist.view.fragment.MarketEvaluateDialog;
import com.nd.hy.android.hermes.assist.view.fragment.PhotoSelectFragmentDialog;
import com.nd.hy.android.hermes.frame.ShadowMobclickAgent;
import com.up591.android.StandIn;
import com.up91.android.exercise.mock.MockExamActivity;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The tab screen pages with its tabs; the market, notice, photo, share, link and guide dialogs show on a screen of the app and act on a tap. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMobclickAgent.class)
public class TabScreenAndDialogsTest {

    /**
     * As a ClassRule it is set up once around all tests of this class, not per test.
     */
    @ClassRule
    public static final StandIn STAND_IN = StandIn.fresh();

    /**
     * Runs every task queued on the paused main looper. It is needed after show, clicks and page
     * changes, because fragment commits and posted listener work wait there until idled.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Gets the same title and url extras as the other tests, so the host screen starts the way it
     * does in the app; any FragmentActivity would host the dialogs.
     */
    private static FragmentActivity openPage() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(context, AdvertisementActivity.class)
                .putExtra("title", "t").putExtra("url", "http://s11.edu-app.example/notice.html");
        return Robolectric.buildActivity(AdvertisementActivity.class, intent).setup().get();
    }

    @Test
    public void tabScreenKeepsTabsAndPagesInStep() throws Exception {
        // Bodies for the two exam requests of course 0 are both empty: an empty array, and a zero
        // count with no items. The pages can therefore build without data.
        STAND_IN.put("GET", "/v1/courses/0/simulate_exams", "[]")
                .put("GET", "/v1/courses/0/user_simulate_exams", "{\"count\":0,\"items\":[]}");
        Activity activity = Robolectric.buildActivity(MockExamActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MockExamActivity.class)).setup().get();
        idle();
        ViewPager pager = activity.findViewById(R.id.vp_fragment);
        RadioButton second = activity.findViewById(R.id.rb_tab_2);
        // Two pages are expected, one for each tab radio button.
        assertEquals(2, pager.getAdapter().getCount());
        assertFalse(second.getText().toString().isEmpty());

        // Checks both directions of the link. Clicking the second radio button must move the pager
        // to index 1, and setting index 0 on the pager must check the first button.
        second.performClick();
        idle();
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(0);
        idle();
        assertTrue(((RadioButton) activity.findViewById(R.id.rb_tab_1)).isChecked());

        // The back button is expected to finish the screen.
        activity.findViewById(R.id.btn_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void marketDialogShowsWhenNoRatingIsKnownAndCancelRecordsTheDecline() throws Exception {
        FragmentActivity activity = openPage();
        // needShow is expected to be true in a fresh app where no rating choice has been stored
        // yet.
        assertTrue(MarketUtils.needShow());
        MarketUtils.showDialog(activity.getSupportFragmentManager(), MarketUtils.ENTRY_COURSE_EVALUATION);
        idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("");
        // The fragment found under that tag must be the market dialog itself.
        assertTrue(dialog instanceof MarketEvaluateDialog);
        // Cancel is expected to close the dialog and then send the decline.
        dialog.getView().findViewById(R.id.tv_cancel).performClick();
        idle();
        assertFalse(dialog.isAdded());
        String sent = null;
        // Polls up to 100 times, 50 ms apart (at most about 5 s), until the URL answers 200, then
        // reads its body as UTF-8.
        for (int i = 0; i < 100 && sent == null; i++) {
            Thread.sleep(50);
            HttpURLConnection c = (HttpURLConnection) new URL("http://service.example/v1/app/market/evaluates").openConnection();
            if (c.getResponseCode() == HttpURLConnection.HTTP_OK) {
                sent = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            }
        }
        // The body must carry operate_type 2; the body itself is the failure message, so a failed
        // run shows what arrived.
        assertTrue(sent, sent.contains("\"operate_type\":2"));
    }

    @Test
    public void noticeDialogShowsItsTextsAndClosesOnConfirm() {
        FragmentActivity activity = openPage();
        // Takes the icon resource, then title, content and button text; title and content are read
        // back from tv_title_above and tv_live_info_content.
        CommenNotifyDialog dialog = CommenNotifyDialog.newInstance(R.drawable.b_notify_icon, "直播提醒", "直播即将开始", "知道了");
        dialog.show(activity.getSupportFragmentManager(), "notify");
        idle();
        assertEquals("直播提醒", ((TextView) dialog.getView().findViewById(R.id.tv_title_above)).getText().toString());
        assertEquals("直播即将开始", ((TextView) dialog.getView().findViewById(R.id.tv_live_info_content)).getText().toString());
        dialog.getView().findViewById(R.id.btn_ok).performClick();
        idle();
        assertFalse(dialog.isAdded());
    }

    @Test
    public void photoDialogPicksFromTheGalleryAndClosesWithThePictures() {
        FragmentActivity activity = openPage();
        PhotoSelectFragmentDialog dialog = new PhotoSelectFragmentDialog();
        dialog.show(activity.getSupportFragmentManager(), "photo");
        idle();
        ShadowActivity shadow = shadowOf(activity);
        // Granted before the tap, so the tap path finds the storage permission already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        dialog.getView().findViewById(R.id.tv_select_photo).performClick();
        // getNextStartedActivityForResult consumes the recorded start, so it is read once and its
        // intent reused when the result is delivered.
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertNotNull(pick);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());

        // Delivers RESULT_OK with a file Uri to the request that matches pick.intent, as the
        // gallery app would.
        shadow.receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("file:///sdcard/DCIM/a.jpg")));
        // idleFor advances the paused main looper's clock by 300 ms and runs tasks due by then.
        // The dialog must close inside that window, so a longer delay in its close path fails this
        // test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertFalse(dialog.isAdded());
    }

    @Test
    public void shareDialogCopiesTheLinkOfTheTask() {
        FragmentActivity activity = openPage();
        // Makes a connected Wi-Fi network active before the share dialog opens, so the dialog sees
        // the device online.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Passes a title, a text and the task id 9; the id is the last path segment of the copied
        // link checked below.
        ShareFragment dialog = ShareFragment.newDailyTaskInstance("打卡", "今天的任务", "9");
        dialog.show(activity.getSupportFragmentManager(), "share");
        idle();
        GridView grid = dialog.getView().findViewById(R.id.gv_recommend_share);
        // performItemClick takes the view, position and id. Position 4 is expected to be the
        // copy-link cell, so reordering the share targets breaks this test.
        grid.performItemClick(grid, 4, 4);
        idle();
        ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
        // The clip is read as a Uri item, so the dialog is expected to copy a Uri rather than
        // plain text.
        assertEquals("http://demo.m.share-site.example/dailytask/9", clipboard.getPrimaryClip().getItemAt(0).getUri().toString());
        assertFalse(dialog.isAdded());
    }

    @Test
    public void linkDialogShowsItsTextAndGuideClosesOnTap() {
        FragmentActivity activity = openPage();
        // Html.fromHtml turns the anchor into a span while keeping its visible text, which is what
        // the contains check on tv_content finds.
        WithLinkDialogFragment link = WithLinkDialogFragment.newInstance("用户协议", Html.fromHtml("请阅读<a href=\"http://a.example\">协议</a>"),
                false, "不同意", "同意");
        link.show(activity.getSupportFragmentManager(), "link");
        // Both dialogs are shown before a single idle, so their commits run together and both
        // views exist by the time of the checks.
        DialogFragment guide = GuideDialogFragment.newInstance();
        guide.show(activity.getSupportFragmentManager(), "guide");
        idle();
        assertEquals("同意", ((TextView) link.getView().findViewById(R.id.tv_positive)).getText().toString());
        assertTrue(((TextView) link.getView().findViewById(R.id.tv_content)).getText().toString().contains("协议"));
        // The tap goes to the guide's root view: a tap anywhere on it, not on a button, is
        // expected to close it.
        guide.getView().performClick();
        idle();
        assertFalse(guide.isAdded());
    }
}
