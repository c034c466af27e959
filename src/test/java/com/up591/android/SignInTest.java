/*
 * Drives each sign-in path end to end under Robolectric. Each test first puts the backend answers
 * its path needs, then reaches the guide screen through guide(). It then clicks a button and uses
 * await() to pump the main looper until a screen finishes or a view changes. All answers are put
 * before the first click, so each file is on disk whenever the screens ask for it. Later puts to
 * the same method and path overwrite earlier ones on the one shared server.
 */
package com.up591.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.hy.up91.android.edu.service.auth.AuthProvider;
import com.hy.up91.android.edu.view.activity.HomeActivty;
import com.nd.hy.android.hermes.assist.view.widget.CustomEditText;
import com.nd.hy.android.hermes.frame.ShadowMobclickAgent;
import com.nd.uc.account.internal.util.SecurityUtil;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Signing in from the launcher, through the account SDK that the app's start sets up, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMobclickAgent.class)
public class SignInTest {

    /**
     * One server serves the whole class, so each test's /sessions answer replaces the one an
     * earlier test wrote to the same path.
     */
    @ClassRule
    public static final StandIn STAND_IN = StandIn.fresh();

    @Test
    public void accountAndPasswordLoginLeadsHome() throws Exception {
        // Answers for every request the account-and-password path is expected to make; the ids
        // link up, with 7001 from /login/accounttoken reappearing as the exchanged org account.
        STAND_IN.put("POST", "/sessions", "{\"session_id\":\"s1\",\"session_key\":\"12345678\"}")
                .put("POST", "/tokens", "{\"account_type\":\"person\",\"account_id\":\"9001\",\"user_id\":\"9001\","
                        + "\"access_token\":\"p1\",\"mac_key\":\"pk\"}")
                .put("GET", "/login/accounttoken", "{\"Code\":0,\"Data\":7001}")
                .put("POST", "/tokens/actions/exchange", "{\"account_type\":\"org\",\"account_id\":\"7001\","
                        + "\"user_id\":\"7001\",\"access_token\":\"o1\",\"mac_key\":\"ok\"}")
                .put("POST", "/v1/user/getinformation", "{\"Code\":0,\"Data\":{\"uid\":7001,\"exam_type\":\"福建\"}}");
        Activity guide = guide();
        // The bottom button asks for the login screen; its Intent is kept so the login result can
        // be handed back to the guide against the same request.
        guide.findViewById(R.id.btn_bottom).performClick();
        Intent request = shadowOf(guide).getNextStartedActivity();
        Activity login = AppStart.show(request, 0);
        ((CustomEditText) login.findViewById(R.id.cet_login_username)).getEditText().setText("13800001111");
        ((CustomEditText) login.findViewById(R.id.cet_login_password)).getEditText().setText("secret1");
        ((CheckBox) login.findViewById(R.id.cb_privacy_policy)).setChecked(true);
        // The click's effect arrives later, so the test polls until the login screen finishes
        // itself instead of asserting at once.
        login.findViewById(R.id.btn_login).performClick();
        await(login::isFinishing);

        // Robolectric does not route results between activities by itself, so the login screen's
        // result code and data are fed to the guide by hand; only then does the guide finish and
        // start home.
        shadowOf(guide).receiveResult(request, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        await(guide::isFinishing);
        assertEquals(HomeActivty.class.getName(),
                shadowOf(guide).getNextStartedActivity().getComponent().getClassName());

        assertTrue(AuthProvider.INSTANCE.isUserLogin());
        // Logging out needs both token deletions answered; their paths carry the access tokens o1
        // and p1 granted above.
        STAND_IN.put("DELETE", "/tokens/o1", "{}").put("DELETE", "/tokens/p1", "{}");
        AuthProvider.INSTANCE.logout();
        assertFalse(AuthProvider.INSTANCE.isUserLogin());
    }

    @Test
    public void enteringDirectlyRegistersADeviceAccountAndLeadsHome() throws Exception {
        // The account query answers 404 with a credential-not-exist code; the test expects this to
        // lead to a device account registration and then a token for it.
        STAND_IN.put("POST", "/sessions", "{\"session_id\":\"s2\",\"session_key\":\"12345678\"}")
                .put("POST", "/account_public_infos/actions/query", 404, "{\"code\":\"UC/CREDENTIAL_NOT_EXIST\"}")
                .put("POST", "/login/deviceaccount", "{\"Code\":0,\"Data\":true}")
                .put("POST", "/tokens", "{\"account_type\":\"org\",\"account_id\":\"7002\",\"user_id\":\"7002\","
                        + "\"access_token\":\"o2\",\"mac_key\":\"ok\"}")
                .put("GET", "/v1/users/uid", "{\"user_id_of_xncounsel\":\"39317580\"}")
                .put("POST", "/v1/user/getinformation", "{\"Code\":0,\"Data\":{\"uid\":10,\"exam_type\":\"福建\"}}");
        Activity guide = guide();
        // Entering directly skips the login screen: the guide itself is expected to finish and
        // start home.
        guide.findViewById(R.id.btn_direct_into).performClick();
        await(guide::isFinishing);

        assertEquals(HomeActivty.class.getName(),
                shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRefusedDeviceAccountEndsTheLoading() throws Exception {
        // Here the account query succeeds with has_account false and a credential encrypted with
        // the same value as the session key, while the device account registration answers false.
        STAND_IN.put("POST", "/sessions", "{\"session_id\":\"s3\",\"session_key\":\"12345678\"}")
                .put("POST", "/account_public_infos/actions/query", "{\"has_account\":false,\"login_credential\":\""
                        + SecurityUtil.desEncryptNoException("12345678", "device") + "\"}")
                .put("POST", "/login/deviceaccount", "{\"Code\":0,\"Data\":false}");
        Activity guide = guide();
        guide.findViewById(R.id.btn_direct_into).performClick();
        View loading = guide.findViewById(R.id.pb_loading);
        // Being VISIBLE right after the click shows the loading has begun before the wait below.
        assertEquals(View.VISIBLE, loading.getVisibility());
        await(() -> loading.getVisibility() != View.VISIBLE);

        // It must end GONE, not INVISIBLE, and the guide must stay open, so a refused registration
        // leaves the user on the guide.
        assertEquals(View.GONE, loading.getVisibility());
        assertFalse(guide.isFinishing());
    }

    /** The guide that a guest reaches from the launcher, once the statement is agreed to. */
    private static Activity guide() throws Exception {
        // Signing out first makes the launcher treat the user as a guest, whatever state an
        // earlier test in this class left behind.
        AuthProvider.INSTANCE.logout();
        Activity splash = AppStart.show(AppStart.launchIntent(null, null), 0);
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_positive)).performClick();
        // Two seconds of main-looper time run the work the splash posts after the positive button
        // is tapped, so the next screen has been started by the time it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return AppStart.show(shadowOf(splash).getNextStartedActivity(), 0);
    }

    /**
     * Polls up to 200 rounds; each runs 25 ms of main-looper time and sleeps 25 ms of real time so
     * other threads can post back, which makes about 5 s in all. It does not assert, so a timeout
     * shows up as the caller's next assertion failing.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            Thread.sleep(25);
        }
    }
}
