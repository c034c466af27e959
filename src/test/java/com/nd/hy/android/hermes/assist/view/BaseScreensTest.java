/*
 * Robolectric tests that start the web-page screen AdvertisementActivity from an Intent carrying
 * title and url extras, then use it as the host for dialog fragments. After a dialog is shown, the
 * main looper is idled so the fragment transaction commits and the dialog's view exists before
 * findViewById is called on it. The common dialog test registers an annotated EventBus receiver
 * only around the positive tap. The login dialog test installs a guest user state on
 * AssistModule.INSTANCE before opening the dialog.
 */
package com.nd.hy.android.hermes.assist.view;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.bus.ann.ReceiveEvents;
import com.nd.hy.android.commons.view.dialog.DialogHelper;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.IUserState;
import com.nd.hy.android.hermes.assist.R;
import com.nd.hy.android.hermes.assist.view.adactivty.AdvertisementActivity;
import com.nd.hy.android.hermes.assist.view.base.Jump2LoginOrRegisterDialogFragment;
import com.nd.hy.android.hermes.assist.view.fragment.CommonDialogFragment;
import com.nd.hy.android.hermes.frame.ShadowMobclickAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The base screens open with their layouts, and the base dialogs show and act on a tap. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMobclickAgent.class)
public class BaseScreensTest {

    /**
     * Builds the activity from an explicit Intent so onCreate sees the title and url extras.
     * setup() drives it through create, start, resume and visible before the live instance is
     * returned.
     */
    private static AdvertisementActivity openPage(String title) {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(context, AdvertisementActivity.class)
                .putExtra("title", title).putExtra("url", "http://s11.edu-app.example/notice.html");
        ActivityController<AdvertisementActivity> controller = Robolectric.buildActivity(AdvertisementActivity.class, intent);
        return controller.setup().get();
    }

    @Test
    public void webPageScreenShowsItsTitleFromTheExtras() {
        // The same text goes in as the extra and is expected back in tv_ad_title, so renaming the
        // extra key on either side breaks this.
        AdvertisementActivity activity = openPage("服务故障");
        TextView title = activity.findViewById(R.id.tv_ad_title);
        assertEquals("服务故障", title.getText().toString());
        // The back view is expected to call finish(); isFinishing turns true at that call, without
        // the activity having to be destroyed.
        activity.findViewById(R.id.tv_ad_back).performClick();
        assertTrue(activity.isFinishing());
    }

    /**
     * Collects one entry per delivered event. One method is annotated for both event names, so the
     * list can't tell which of the two arrived, and the test only asks for at least one.
     */
    static class DialogEvents {
        final List<String> got = new ArrayList<>();

        @ReceiveEvents(name = {"DIALOG_RIGHT_CLICK", "DIALOG_DISMISS"})
        private void on() {
            got.add("event");
        }
    }

    @Test
    public void commonDialogShowsOnceAndReportsTheTap() {
        FragmentActivity activity = openPage("t");
        // The builder returns a new CommonDialogFragment with title, message and two button texts.
        // The fourth text is the one read back from tv_positive below.
        DialogHelper.DialogBuilder<DialogFragment> builder = new DialogHelper.DialogBuilder<DialogFragment>() {
            @Override
            public DialogFragment build() {
                return CommonDialogFragment.newInstance("提示", "确定退出吗？", "取消", "确定");
            }
        };
        DialogFragment dialog = DialogHelper.show(activity.getSupportFragmentManager(), builder, "exit");
        // Runs the pending fragment commit so the dialog is added and its view is created before
        // the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(dialog);
        // A second show under the same tag, while the first dialog is still added, is expected to
        // return null rather than stack a second dialog.
        assertEquals(null, DialogHelper.show(activity.getSupportFragmentManager(), builder, "exit"));

        TextView positive = dialog.getView().findViewById(R.id.tv_positive);
        assertEquals("确定", positive.getText().toString());
        // The receiver is registered just before the tap and unregistered right after the idle.
        // The idle lets any event posted to the main looper be delivered while it is still
        // registered.
        DialogEvents events = new DialogEvents();
        EventBus.registerAnnotatedReceiver(events);
        positive.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        EventBus.unregisterAnnotatedReceiver(events);
        // At least one, because the tap may send a right-click event, a dismiss event, or both.
        assertTrue(events.got.size() >= 1);
    }

    @Test
    public void commonDialogKeepsItsTextsWhenTheScreenIsRecreated() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(context, AdvertisementActivity.class)
                .putExtra("title", "t").putExtra("url", "http://s11.edu-app.example/notice.html");
        // Unlike openPage, this keeps the controller, because recreate() needs it to tear down the
        // activity and build a new one.
        ActivityController<AdvertisementActivity> controller = Robolectric.buildActivity(AdvertisementActivity.class, intent).setup();
        // Shown directly rather than through DialogHelper, under the tag that the lookup after
        // recreation uses.
        CommonDialogFragment.newInstance("提示", "确定退出吗？", "取消", "确定").show(controller.get().getSupportFragmentManager(), "exit");
        shadowOf(Looper.getMainLooper()).idle();
        // recreate() replaces the activity instance and the fragment manager restores the dialog.
        // The texts checked below must therefore be rebuilt by the restored fragment, not kept in
        // the old objects.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // controller.get() now returns the new activity, so the fragment is looked up again
        // instead of reusing a reference to the old one.
        DialogFragment dialog = (DialogFragment) controller.get().getSupportFragmentManager().findFragmentByTag("exit");
        assertEquals("提示", ((TextView) dialog.getView().findViewById(R.id.tv_title)).getText().toString());
        assertEquals("确定", ((TextView) dialog.getView().findViewById(R.id.tv_positive)).getText().toString());
    }

    @Test
    public void loginDialogLeadsTheGuestToSignIn() {
        // Records each context onLogout is called with, so the test can count the calls the
        // positive tap makes.
        final List<Context> loggedOut = new ArrayList<>();
        // Set on the module singleton before the dialog opens, so both the state check and the
        // dialog's positive action see this guest.
        AssistModule.INSTANCE.setUserState(new GuestState() {
            @Override
            public void onLogout(Context context) {
                loggedOut.add(context);
            }
        });
        AdvertisementActivity activity = openPage("t");
        Jump2LoginOrRegisterDialogFragment dialog = new Jump2LoginOrRegisterDialogFragment();
        dialog.show(activity.getSupportFragmentManager(), "login");
        shadowOf(Looper.getMainLooper()).idle();
        // With isLoggedIn false and every id 0, the module is expected to report the
        // non-registered state.
        assertTrue(AssistModule.INSTANCE.isNoneRegisterState());
        // The positive tap is expected to call onLogout exactly once.
        dialog.getView().findViewById(R.id.tv_positive).performClick();
        assertEquals(1, loggedOut.size());
    }

    /** A user state with no one signed in. */
    abstract static class GuestState implements IUserState {
        /**
         * Every id is 0, the user key is empty and the access token is null, and isLoggedIn and
         * isStepThreeRequired are false. Any IUserState method not given a body here is left to
         * each test's subclass.
         */
        public long getUserId() { return 0; }
        public int getUid() { return 0; }
        public int getAccountId() { return 0; }
        public int getCurrentId() { return 0; }
        public int getCourseId() { return 0; }
        public String getUserKey() { return ""; }
        public String getAccessToken() { return null; }
        public boolean isLoggedIn() { return false; }
        public boolean isStepThreeRequired() { return false; }
    }
}
