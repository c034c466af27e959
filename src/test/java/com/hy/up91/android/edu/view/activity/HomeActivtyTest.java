/*
 * Exercises both tabs of the home screen: the classroom tab's page labels, and the "my" tab's user
 * info, downloads entry, assistant card and share action. A test selects a tab by checking its
 * radio button, then idles the main looper so the fragment change runs, and finds the tab by tag,
 * "HOME_TAB_1" or "HOME_TAB_2". The special id lives in the "assist_session" shared preferences
 * and is reloaded into AssistSession. The @After method resets it to 0 and clears the saved
 * assistant, so the assistant test leaves no state for the others.
 */
package com.hy.up91.android.edu.view.activity;

import com.up591.android.SignedInStudent;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.hy.up91.android.edu.assistant.AssistantCache;
import com.hy.up91.android.edu.assistant.AssistantSaveAction;
import com.hy.up91.android.edu.view.fragment.ClassroomTabFragment;
import com.hy.up91.android.edu.view.fragment.MyTabFragment;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.AssistSession;
import com.nd.hy.android.hermes.assist.view.fragment.ShareFragment;
import com.nd.hy.android.hermes.frame.ShadowMobclickAgent;
import com.up591.android.R;
import com.up591.android.StandIn;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen: the classroom tab shows the course and textbook pages; the "my" tab the user, their entries and the special's assistant. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMobclickAgent.class)
public class HomeActivtyTest {

    /**
     * Holds the responses registered by the tests that call put; the classroom test registers
     * none.
     */
    @ClassRule
    public static final StandIn STAND_IN = StandIn.fresh();

    @Test
    public void classroomTabShowsCoursesAndTextbooks() {
        // This test sets no user state and registers no response; it only checks the tab's labels.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivty.class);
        HomeActivty activity = Robolectric.buildActivity(HomeActivty.class, intent).setup().get();

        ((RadioButton) activity.findViewById(R.id.rb_home_classroom)).setChecked(true);
        // Without this idle the fragment change started by checking the button has not run, and
        // the lookup by tag would find nothing.
        shadowOf(Looper.getMainLooper()).idle();

        Fragment tab = activity.getSupportFragmentManager().findFragmentByTag("HOME_TAB_1");
        assertTrue(tab instanceof ClassroomTabFragment);
        // isVisible is true only when the fragment is added, its view is attached and it is not
        // hidden, so this also checks that the tab was really shown.
        assertTrue(tab.isVisible());
        assertEquals("课程", ((RadioButton) tab.getView().findViewById(R.id.rb_tab_1)).getText().toString());
        assertEquals("教材", ((RadioButton) tab.getView().findViewById(R.id.rb_tab_2)).getText().toString());
    }

    @Test
    public void myTabShowsTheUserAndOpensTheDownloads() throws Exception {
        AssistModule.INSTANCE.setUserState(new SignedInStudent());
        // The personal info response supplies the user name "stu100" and the nick name "Nick" that
        // the drawer fields must show.
        STAND_IN.put("GET", "/users/personalinfo", "{\"Code\":0,\"Data\":{\"user_name\":\"stu100\",\"nick_name\":\"Nick\"}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivty.class);
        HomeActivty activity = Robolectric.buildActivity(HomeActivty.class, intent).setup().get();

        ((RadioButton) activity.findViewById(R.id.rb_home_my)).setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment tab = activity.getSupportFragmentManager().findFragmentByTag("HOME_TAB_2");
        assertTrue(tab instanceof MyTabFragment);
        TextView name = tab.getView().findViewById(R.id.tv_left_drawer_name);
        // The info arrives asynchronously, so this polls up to 200 rounds (about 4 s) until the
        // nick name appears.
        for (int i = 0; i < 200 && !"Nick".contentEquals(name.getText()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("Nick", name.getText().toString());
        assertEquals("stu100", ((TextView) tab.getView().findViewById(R.id.tv_left_drawer_account)).getText().toString());

        tab.getView().findViewById(R.id.tv_download_courses).performClick();
        // getNextStartedActivity returns the intent recorded by startActivity without launching
        // it; its component proves which screen was opened.
        assertEquals(OfflineActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void myTabShowsTheSpecialsAssistantAndOpensIt() throws Exception {
        AssistModule.INSTANCE.setUserState(new SignedInStudent());
        // Stored before the activity is built, so the session holds special 9 during setup; the
        // assistant path registered next uses the same id.
        storeSpecial(9);
        STAND_IN.put("GET", "/v1/assistants/9", "{\"id\":3,\"special_id\":9,\"description\":\"加助教老师微信\",\"wx_id\":\"li_wx\"}");
        HomeActivty activity = Robolectric.buildActivity(HomeActivty.class,
                new Intent(RuntimeEnvironment.getApplication(), HomeActivty.class)).setup().get();
        // Waits, up to 200 rounds, until AssistantCache holds a first assistant, and only then
        // opens the "my" tab and checks the card.
        for (int i = 0; i < 200 && AssistantCache.INSTANCE.getFirstAssistant() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        ((RadioButton) activity.findViewById(R.id.rb_home_my)).setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();
        View card = activity.getSupportFragmentManager().findFragmentByTag("HOME_TAB_2").getView().findViewById(R.id.ll_add_teaching_assistant_wx);
        assertEquals(View.VISIBLE, card.getVisibility());
        // The description from the response becomes the card's text.
        assertEquals("加助教老师微信", ((TextView) card.findViewById(R.id.tv_add_teacher_wx)).getText().toString());
        card.performClick();
        assertEquals(AddAssistantActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void myTabSharesTheAppWithItsDefaultLink() {
        // No share response is registered; the copied link checked below is the one the app uses
        // by default.
        AssistModule.INSTANCE.setUserState(new SignedInStudent());
        HomeActivty activity = Robolectric.buildActivity(HomeActivty.class,
                new Intent(RuntimeEnvironment.getApplication(), HomeActivty.class)).setup().get();
        ((RadioButton) activity.findViewById(R.id.rb_home_my)).setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment tab = activity.getSupportFragmentManager().findFragmentByTag("HOME_TAB_2");
        tab.getView().findViewById(R.id.tv_share).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        GridView targets = tab.getChildFragmentManager().findFragmentByTag(ShareFragment.TAG).getView().findViewById(R.id.gv_recommend_share);
        // Relies on position 4 of the share grid being the target that copies the link to the
        // clipboard, as the next assertion checks.
        targets.performItemClick(targets, 4, 4);
        ClipData copied = activity.getSystemService(ClipboardManager.class).getPrimaryClip();
        assertEquals("http://www.share-site.example/", copied.getItemAt(0).getUri().toString());
    }

    @After
    public void forgetSpecialAndAssistant() {
        // Special 0 and a null assistant undo what the assistant test stored, since the
        // preferences and caches outlive a single test.
        storeSpecial(0);
        AssistantSaveAction.INSTANCE.call(null);
    }

    /**
     * Writes the id, then has AssistSession re-read its preferences; commit returns only after the
     * write, so init sees the new value.
     */
    private static void storeSpecial(int specialId) {
        RuntimeEnvironment.getApplication().getSharedPreferences("assist_session", Context.MODE_PRIVATE)
                .edit().putInt("specialId", specialId).commit();
        AssistSession.getInstance().init();
    }
}
