/*
 * Checks the my page inside HomeActivty. The header row shows the profile from a canned
 * personalinfo reply, menu rows start their screens, and the news row shows an unread badge that
 * clears once messages are opened. A guest who taps the header gets a sign-in dialog instead of a
 * new screen. open sets the user, starts the activity, commits the fragment into fl_home_content
 * and returns its list. It also fills the activity and fragment fields, which row and the
 * assertions read, so each test calls open first.
 */
package com.hy.up91.android.edu.view.fragment;

import com.up591.android.SignedInStudent;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hy.up91.android.edu.view.activity.ContainerActivity;
import com.hy.up91.android.edu.view.activity.HomeActivty;
import com.hy.up91.android.edu.view.activity.MyMsgActivity;
import com.hy.up91.android.edu.view.base.MenuFragmentTag;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.view.base.Jump2LoginOrRegisterDialogFragment;
import com.nd.hy.android.hermes.frame.ShadowMobclickAgent;
import com.up591.android.R;
import com.up591.android.StandIn;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The my page, on the home screen: the user's profile over the menu, whose rows open their screens. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMobclickAgent.class)
public class MyFragmentTest {

    /**
     * Shared by every test here and holds the canned replies registered with put.
     */
    @ClassRule
    public static final StandIn STAND_IN = StandIn.fresh();

    private HomeActivty activity;
    private MyFragment fragment;

    /**
     * Opens the page as an ordinary signed-in student.
     */
    private RecyclerView open() {
        return open(new SignedInStudent());
    }

    /**
     * The user is set before the activity is built, so the activity and the fragment start with
     * that state. The idle after commitNow runs the main-looper work queued during set-up, and
     * only then is the list returned.
     */
    private RecyclerView open(SignedInStudent user) {
        AssistModule.INSTANCE.setUserState(user);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivty.class);
        activity = Robolectric.buildActivity(HomeActivty.class, intent).setup().get();
        fragment = new MyFragment();
        activity.getSupportFragmentManager().beginTransaction().add(R.id.fl_home_content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return fragment.getView().findViewById(R.id.rv_my_item);
    }

    /**
     * Finds a menu row by its displayed title and searches only the list's attached children. Rows
     * without a tv_type_name view, such as the header, give null and are skipped. If no title
     * matches, an AssertionError naming the title fails the test.
     */
    private View row(RecyclerView list, int titleId) {
        String title = activity.getString(titleId);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tv_type_name);
            if (name != null && title.contentEquals(name.getText())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + title);
    }

    @Test
    public void showsTheUserAndOpensTheOfflineCourses() throws Exception {
        // The reply's user_name stu100 should appear in tv_my_account and its nick_name Nick in
        // tv_my_nickname.
        STAND_IN.put("GET", "/users/personalinfo", "{\"Code\":0,\"Data\":{\"user_name\":\"stu100\",\"nick_name\":\"Nick\"}}");
        RecyclerView list = open();
        TextView nickName = null;
        // Polls up to 200 times, 20 ms apart, until the header's nickname reads Nick, since the
        // profile arrives after the page is shown.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            nickName = list.getChildAt(0).findViewById(R.id.tv_my_nickname);
            if ("Nick".contentEquals(nickName.getText())) {
                break;
            }
            Thread.sleep(20);
        }
        assertEquals("Nick", nickName.getText().toString());
        assertEquals("stu100", ((TextView) list.getChildAt(0).findViewById(R.id.tv_my_account)).getText().toString());

        // The offline-course row starts ContainerActivity, and the fragment to show goes in the
        // extra keyed ContainerActivity as MenuFragmentTag.OffLineCourseFragment.
        row(list, R.string.off_line_course).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ContainerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(MenuFragmentTag.OffLineCourseFragment, started.getSerializableExtra("ContainerActivity"));
    }

    @Test
    public void unreadMessagesShowOnTheNewsRowUntilTheMessagesAreOpened() {
        RecyclerView list = open();
        // setMenuIndex(3) plus an idle makes the news row show a visible badge reading 3.
        fragment.setMenuIndex(3);
        shadowOf(Looper.getMainLooper()).idle();
        TextView count = row(list, R.string.news).findViewById(R.id.tv_news_count);
        assertEquals(View.VISIBLE, count.getVisibility());
        assertEquals("3", count.getText().toString());

        // After the click and an idle, MyMsgActivity has been started and the badge on the same
        // row is GONE.
        row(list, R.string.news).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MyMsgActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(View.GONE, row(list, R.string.news).findViewById(R.id.tv_news_count).getVisibility());
    }

    @Test
    public void aGuestIsAskedToSignInInsteadOfOpeningTheProfile() {
        // Overrides only isLoggedIn, so the rest of the student's data stays as for a signed-in
        // user while the page treats them as a guest.
        RecyclerView list = open(new SignedInStudent() {
            @Override
            public boolean isLoggedIn() {
                return false;
            }
        });
        View header = list.getChildAt(0);
        // In place of a nickname, the header shows the login_and_register text.
        assertEquals(activity.getString(R.string.login_and_register), ((TextView) header.findViewById(R.id.tv_my_nickname)).getText().toString());

        // Tapping ll_my_info and idling lets the dialog transaction run. The first child fragment
        // is then the sign-in dialog, and no activity was started.
        header.findViewById(R.id.ll_my_info).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(fragment.getChildFragmentManager().getFragments().get(0) instanceof Jump2LoginOrRegisterDialogFragment);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
