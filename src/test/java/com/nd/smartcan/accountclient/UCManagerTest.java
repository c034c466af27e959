/*
 * Tests UCManager, the account singleton. One test makes a login with a session from getSession
 * while STAND_IN answers the POST /sessions and POST /tokens requests. The other checks that
 * OrgSyncService stops itself when nobody is signed in. The login reports through LoginCallback,
 * so the test pumps the main looper until onSuccess fills a holder array, and only then checks the
 * current user.
 */
package com.nd.smartcan.accountclient;

import android.os.Looper;

import com.nd.smartcan.accountclient.core.AccountException;
import com.nd.smartcan.accountclient.extend.OrgSyncService;
import com.nd.smartcan.accountclient.model.SessionResult;
import com.nd.smartcan.accountclient.proxy.UCSessionType;
import com.nd.smartcan.frame.util.AppContextUtils;
import com.up591.android.StandIn;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account client: its environments, a login with a session, and the organization sync service. */
@RunWith(RobolectricTestRunner.class)
public class UCManagerTest {

    @ClassRule
    public static final StandIn STAND_IN = StandIn.fresh();

    @Test
    public void loginWithASessionMakesTheCurrentUser() throws Exception {
        // The token response carries user_id 42 and access_token "a42", which the assertions at
        // the end expect to find on the current user.
        STAND_IN.put("POST", "/sessions", "{\"session_id\":\"s9\",\"session_key\":\"k7654321\",\"op_count\":0}")
                .put("POST", "/tokens", "{\"user_id\":42,\"access_token\":\"a42\",\"mac_key\":\"m42\","
                        + "\"expires_at\":\"2030-01-01T00:00:00.000+0800\",\"server_time\":\"2024-05-04T10:20:30.000+0800\"}");
        AppContextUtils.init(RuntimeEnvironment.getApplication());
        UCManager manager = UCManager.getInstance();
        // The environment is set before getSession, so both the session request and the login run
        // under PreProduct; the last assertion checks the login left it there.
        manager.setEnv(UCEnv.PreProduct);

        SessionResult session = manager.getSession(UCSessionType.LOGIN);
        // A one-element array lets the anonymous callback hand the user back, since it can only
        // capture effectively final locals.
        final CurrentUser[] loggedIn = new CurrentUser[1];
        manager.login("13800000000", "secret", null, "org", session.getSessionId(), session.getSessionKey(), "",
                new LoginCallback() {
                    @Override
                    public void onSuccess(CurrentUser curUser) {
                        loggedIn[0] = curUser;
                    }

                    @Override
                    public void onFailed(AccountException errorCode) {
                    }

                    @Override
                    public void onCanceled() {
                    }
                });
        // At most 200 rounds of idling the main looper plus 25 ms, about 5 seconds, so callbacks
        // posted to the main thread get delivered; the loop stops early once onSuccess has run.
        for (int i = 0; i < 200 && loggedIn[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }

        assertNotNull(loggedIn[0]);
        assertEquals(42, manager.getCurrentUserId());
        assertEquals("a42", manager.getCurrentUser().getMacToken().getAccessToken());
        assertEquals(UCEnv.PreProduct, manager.getEnv());
    }

    @Test
    public void orgSyncStopsWhenNobodyIsLoggedIn() {
        // Forcing a logout first means the service sees no current user, whatever an earlier test
        // left behind.
        UCManager.getInstance().logoutForce();
        // startCommand(0, 1) delivers a start with no flags and start id 1, the path a real
        // startService call takes.
        ServiceController<OrgSyncService> controller = Robolectric.buildService(OrgSyncService.class).create().startCommand(0, 1);
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
    }
}
