/*
 * Signs in an org user against STAND_IN through LoginHelperTest's helper. It then asks
 * CommonUtils.needAddAccessToken2Url about four addresses: two of the app's own hosts must get the
 * token, and two other hosts must not.
 */
package com.nd.hy.android.hermes.assist.util;

import com.nd.sdp.android.account.component.LoginHelperTest;
import com.up591.android.StandIn;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The shared helpers for a signed-in user: which pages get the user's access token. */
@RunWith(RobolectricTestRunner.class)
public class CommonUtilsTest {

    @ClassRule
    public static final StandIn STAND_IN = StandIn.fresh();

    @Test
    public void theTokenGoesToTheAppsOwnPagesOnly() throws Exception {
        // The sign-in comes first, so a signed-in session exists when the checks run.
        LoginHelperTest.signInOrgUser(STAND_IN);

        assertTrue(CommonUtils.needAddAccessToken2Url("http://www.tutor.example/Express/Index?key=1"));
        assertTrue(CommonUtils.needAddAccessToken2Url("http://s11.edu-app.example/notice.html"));
        // The same path on another host is refused, so the host decides and not the path.
        assertFalse(CommonUtils.needAddAccessToken2Url("http://news.other.example/Express/Index"));
        assertFalse(CommonUtils.needAddAccessToken2Url("http://shop91up.other.example/home"));
    }
}
