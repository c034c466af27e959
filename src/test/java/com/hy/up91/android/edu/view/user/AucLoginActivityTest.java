/*
 * Checks the login screen AucLoginActivity. The account fragment shows first, and the typed
 * account reads back lower-cased. Login is enabled only once both fields have text, and a click
 * without the privacy agreement gives a toast. The SMS radio button swaps in the SMS fragment,
 * which rejects a bad number before asking for a code. A failed password login with stubbed
 * session and token calls keeps the account but not the password in the assist_session
 * preferences. The weak-password reminder keeps its texts after the screen is recreated.
 */
package com.hy.up91.android.edu.view.user;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.hy.up91.android.edu.service.model.LoginConfig;
import com.hy.up91.android.edu.view.fragment.CommonLoginFragment;
import com.hy.up91.android.edu.view.fragment.FixPsdRemindDialog;
import com.hy.up91.android.edu.view.fragment.MessageLoginFragment;
import com.nd.hy.android.hermes.assist.view.widget.CustomEditText;
import com.nd.hy.android.hermes.frame.ShadowMobclickAgent;
import com.up591.android.R;
import com.up591.android.StandIn;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The login screen: the account login takes a lower-case account and a password, and needs the privacy policy agreed; the SMS login tells of a wrong number. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMobclickAgent.class)
public class AucLoginActivityTest {

    /**
     * Shared by every test here and holds the canned session and token replies.
     */
    @ClassRule
    public static final StandIn STAND_IN = StandIn.fresh();

    @Test
    public void accountLoginNeedsBothFieldsAndTheAgreement() {
        AucLoginActivity activity = Robolectric.buildActivity(AucLoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AucLoginActivity.class)).setup().get();
        // Runs the first fragment transaction so findFragmentById sees the account fragment.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.fl_login_content);
        assertTrue(shown instanceof CommonLoginFragment);

        CustomEditText user = activity.findViewById(R.id.cet_login_username);
        CustomEditText password = activity.findViewById(R.id.cet_login_password);
        Button login = activity.findViewById(R.id.btn_login);
        // Student01 reads back as student01, and with only the account filled the button stays
        // disabled.
        user.getEditText().setText("Student01");
        assertEquals("student01", user.getEditText().getText().toString());
        assertFalse(login.isEnabled());
        password.getEditText().setText("secret");
        assertTrue(login.isEnabled());

        // cb_privacy_policy is left unchecked, so the click only shows the agree-to-privacy toast.
        login.performClick();
        assertEquals(activity.getString(R.string.please_checked_agree_privacy_policy), ShadowToast.getTextOfLatestToast());

        ((RadioButton) activity.findViewById(R.id.rb_login_sms)).setChecked(true);
        // Lets the fragment swap triggered by the radio button run before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fl_login_content) instanceof MessageLoginFragment);
    }

    @Test
    public void accountLoginKeepsTheAccountButNotThePassword() throws Exception {
        // The session call succeeds, and the token call answers 401 with a wrong-password code, so
        // the login fails.
        STAND_IN.put("POST", "/sessions", "{\"session_id\":\"s1\",\"session_key\":\"12345678\"}")
                .put("POST", "/tokens", 401, "{\"code\":\"UC/PASSWORD_NOT_CORRECT\",\"message\":\"密码错误\"}");
        AucLoginActivity activity = Robolectric.buildActivity(AucLoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AucLoginActivity.class)).setup().get();
        ((CustomEditText) activity.findViewById(R.id.cet_login_username)).getEditText().setText("13800001111");
        ((CustomEditText) activity.findViewById(R.id.cet_login_password)).getEditText().setText("secret1");
        ((CheckBox) activity.findViewById(R.id.cb_privacy_policy)).setChecked(true);
        activity.findViewById(R.id.btn_login).performClick();
        // Polls up to 200 times until any toast appears. Each pass advances the looper clock 25 ms
        // so delayed tasks due in that span run as well, not just those already due.
        for (int i = 0; i < 200 && ShadowToast.getTextOfLatestToast() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            Thread.sleep(25);
        }

        // After the failed attempt the account is stored under loginAccount and no loginPassword
        // key exists.
        SharedPreferences session = activity.getSharedPreferences("assist_session", Context.MODE_PRIVATE);
        assertEquals("13800001111", session.getString("loginAccount", null));
        assertFalse(session.contains("loginPassword"));
    }

    @Test
    public void theWeakPasswordReminderKeepsItsTextAndButtonsWhenTheScreenIsRecreated() {
        ActivityController<AucLoginActivity> screen = Robolectric.buildActivity(AucLoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AucLoginActivity.class)).setup();
        LoginConfig config = new LoginConfig();
        // allowPass 1 makes the reminder show fix_psd_content_des_can_jump with a modify button
        // and a skip button.
        config.setAllowPass(1);
        FixPsdRemindDialog.newInstance(config).show(screen.get().getSupportFragmentManager(), "fix_psd");
        shadowOf(Looper.getMainLooper()).idle();

        // After recreate, the fragment manager restores the dialog under the fix_psd tag, and its
        // new view must still show the same three texts.
        screen.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        View reminder = screen.get().getSupportFragmentManager().findFragmentByTag("fix_psd").getView();
        assertEquals(screen.get().getString(R.string.fix_psd_content_des_can_jump), ((TextView) reminder.findViewById(R.id.tv_content)).getText().toString());
        assertEquals(screen.get().getString(R.string.modify_psw), ((TextView) reminder.findViewById(R.id.tv_positive)).getText().toString());
        assertEquals(screen.get().getString(R.string.text_jump), ((TextView) reminder.findViewById(R.id.tv_negative)).getText().toString());
    }

    @Test
    public void smsLoginTellsOfAWrongNumber() {
        AucLoginActivity activity = Robolectric.buildActivity(AucLoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AucLoginActivity.class)).setup().get();
        ((RadioButton) activity.findViewById(R.id.rb_login_sms)).setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();

        // Views are looked up inside the SMS fragment's own view.
        View page = activity.getSupportFragmentManager().findFragmentById(R.id.fl_login_content).getView();
        ((CustomEditText) page.findViewById(R.id.cet_login_username)).getEditText().setText("23800001111");
        // An 11-digit number starting with 2 is refused when a code is requested, and
        // tv_phone_input_error shows please_input_right_tel_num.
        page.findViewById(R.id.tv_get_message).performClick();
        TextView error = page.findViewById(R.id.tv_phone_input_error);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(activity.getString(R.string.please_input_right_tel_num), error.getText().toString());
    }
}
