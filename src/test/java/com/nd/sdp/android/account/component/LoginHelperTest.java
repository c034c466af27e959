/*
 * Tests LoginHelper's login flows for the UC, AUC and combined COMPATE types against bodies put on
 * STAND_IN. login() re-initialises the LoginHelper singleton with the type and a config, sets a
 * Recorder as its callback, starts the login and waits for an outcome. signInOrgUser puts the
 * answers for the session, token, user list and token exchange requests, then logs in with
 * COMPATE.
 */
package com.nd.sdp.android.account.component;

import android.os.Looper;

import com.nd.uc.account.NdUc;
import com.nd.uc.account.internal.AuthenticationManager;
import com.up591.android.StandIn;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The login services that LoginHelper starts, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginHelperTest {

    @ClassRule
    public static final StandIn STAND_IN = StandIn.fresh();

    /**
     * Keeps the outcome: success is set by onLoginSuccessful and failure by onLoginFailed, and
     * await stops at whichever comes first.
     */
    public static class Recorder implements LoginCallback {
        boolean success;
        String failure;

        @Override
        public void setLoadingIndicator(boolean show) {
        }

        @Override
        public void showVerifyImageView(String uri) {
        }

        @Override
        public void onLoginFailed(String errorCode, String message) {
            failure = message;
        }

        @Override
        public void onLoginSuccessful() {
            success = true;
        }

        @Override
        public void smsSendSuccessful() {
        }

        void await() throws InterruptedException {
            // Up to 200 rounds of idling the main looper and sleeping 25 ms (about 5 s). If
            // neither outcome arrives it returns quietly, and the calling test's asserts then
            // fail.
            for (int i = 0; i < 200 && !success && failure == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(25);
            }
        }
    }

    /** Logs in through the given type of service, as LoginHelper's callers do, and waits for the answer. */
    public static Recorder login(LoginType type, String user, String password, String identifyCode) throws InterruptedException {
        // init runs on every login, so the type and config from an earlier test are replaced
        // before the callback is set.
        LoginHelper.getInstance().init(RuntimeEnvironment.getApplication(), type, new AucConfig("1", "android", "s", null), "5", false);
        Recorder recorder = new Recorder();
        LoginHelper.getInstance().setCallback(recorder);
        // In these tests identifyCode is "" for UC and COMPATE logins and null for AUC.
        LoginHelper.getInstance().login(user, password, identifyCode);
        recorder.await();
        return recorder;
    }

    /** Signs 13800000000 in through UC, against the given stand-in, as user 100 of organization 5 with token "o1". */
    public static Recorder signInOrgUser(StandIn standIn) throws Exception {
        // The user list links account 7 to user 100 in org 5, and the exchange answer gives that
        // user the token o1, which the UC test checks.
        standIn.put("POST", "/sessions", "{\"session_id\":\"s1\",\"session_key\":\"k1234567\"}")
                .put("POST", "/tokens", "{\"account_type\":\"person\",\"account_id\":\"7\",\"user_id\":\"7\","
                        + "\"access_token\":\"p1\",\"mac_key\":\"pk\",\"server_time\":\"2024-05-04T10:20:30.000+0800\"}")
                .put("GET", "/person_accounts/7/users",
                        "{\"items\":[{\"user_id\":100,\"account_id\":7,\"org_exinfo\":{\"org_id\":5}}]}")
                .put("POST", "/tokens/actions/exchange", "{\"account_type\":\"org\",\"account_id\":\"7\","
                        + "\"user_id\":\"100\",\"access_token\":\"o1\",\"mac_key\":\"ok\"}");
        return login(LoginType.COMPATE, "13800000000", "secret", "");
    }

    @Test
    public void ucLoginEndsWithTheTokenOfTheOrganizationUser() throws Exception {
        // Uses this class's STAND_IN rule, so the answers are put where this test's login reads
        // them.
        Recorder recorder = signInOrgUser(STAND_IN);

        assertTrue("failed: " + recorder.failure, recorder.success);
        assertEquals(100, NdUc.getIAuthenticationManager().getOrgUser().getCurrentUserId());
        assertEquals("o1", NdUc.getIAuthenticationManager().getOrgUser().getMacToken().getAccessToken());
        // The tokens are kept: a new start of the SDK is still logged in.
        assertEquals(100, new AuthenticationManager().getOrgUser().getCurrentUserId());
    }

    @Test
    public void aucReportsAnUnknownAccountAsAWrongPassword() throws Exception {
        // The unknown-account code is expected to reach the callback as the wrong-password
        // message, not as the server's own message.
        STAND_IN.put("POST", "/v1/tokens", "{\"code\":\"AUC/ACCOUNT_NOT_EXIST\",\"message\":\"账号不存在\"}");
        Recorder recorder = login(LoginType.AUC, "someone", "wrong", null);

        assertEquals("密码不正确", recorder.failure);
    }

    @Test
    public void ucLoginTellsAWrongPasswordWithTheServersMessage() throws Exception {
        // The session answer succeeds, then the token request answers 401 with the password code;
        // the server's message is expected to pass through unchanged.
        STAND_IN.put("POST", "/sessions", "{\"session_id\":\"s2\",\"session_key\":\"k7654321\"}")
                .put("POST", "/tokens", 401, "{\"code\":\"UC/PASSWORD_NOT_CORRECT\",\"message\":\"密码错误\"}");
        Recorder recorder = login(LoginType.UC, "13800000000", "wrong", "");

        assertEquals("密码错误", recorder.failure);
    }

    @Test
    public void compateTriesAucWhenUcSaysTheWrongPassword() throws Exception {
        // Answers are put for both services. The UC token request fails with 401, and AUC's answer
        // carries its own password code and message.
        STAND_IN.put("POST", "/sessions", "{\"session_id\":\"s3\",\"session_key\":\"k1111111\"}")
                .put("POST", "/tokens", 401, "{\"code\":\"UC/PASSWORD_NOT_CORRECT\",\"message\":\"密码错误\"}")
                .put("POST", "/v1/tokens", "{\"code\":\"AUC/PASSWORD_NOT_CORRECT\",\"message\":\"密码不正确\"}");
        Recorder recorder = login(LoginType.COMPATE, "13800000000", "old-secret", "");

        // The answer is AUC's, so the same credentials were tried there.
        assertEquals("密码不正确", recorder.failure);
    }

    @Test
    public void aucLoginThatPassesIsReportedAsSuccessful() throws Exception {
        // A body with an access token and a session and no error code is expected to count as a
        // successful login.
        STAND_IN.put("POST", "/v1/tokens", "{\"access_token\":\"a1\",\"session\":\"s4\"}");
        Recorder recorder = login(LoginType.AUC, "someone", "secret", null);

        assertTrue("failed: " + recorder.failure, recorder.success);
    }
}
