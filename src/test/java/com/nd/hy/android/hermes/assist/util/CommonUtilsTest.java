package com.nd.hy.android.hermes.assist.util;

import android.app.Application;
import android.os.Looper;

import com.nd.sdp.android.account.component.AucConfig;
import com.nd.sdp.android.account.component.LoginCallback;
import com.nd.sdp.android.account.component.LoginHelper;
import com.nd.sdp.android.account.component.LoginType;
import com.up591.android.StandIn;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The shared helpers for a signed-in user: which pages get the user's access token. */
@RunWith(RobolectricTestRunner.class)
public class CommonUtilsTest {

    @ClassRule
    public static final StandIn STAND_IN = StandIn.fresh();

    @Test
    public void theTokenGoesToTheAppsOwnPagesOnly() throws Exception {
        STAND_IN.put("POST", "/sessions", "{\"session_id\":\"s1\",\"session_key\":\"k1234567\"}")
                .put("POST", "/tokens", "{\"account_type\":\"person\",\"account_id\":\"7\",\"user_id\":\"7\","
                        + "\"access_token\":\"p1\",\"mac_key\":\"pk\",\"server_time\":\"2024-05-04T10:20:30.000+0800\"}")
                .put("GET", "/person_accounts/7/users",
                        "{\"items\":[{\"user_id\":100,\"account_id\":7,\"org_exinfo\":{\"org_id\":5}}]}")
                .put("POST", "/tokens/actions/exchange", "{\"account_type\":\"org\",\"account_id\":\"7\","
                        + "\"user_id\":\"100\",\"access_token\":\"o1\",\"mac_key\":\"ok\"}");
        Application app = RuntimeEnvironment.getApplication();
        LoginHelper.getInstance().init(app, LoginType.COMPATE, new AucConfig("1", "android", "s", null), "5", false);
        final boolean[] done = new boolean[1];
        LoginHelper.getInstance().setCallback(new LoginCallback() {
            public void setLoadingIndicator(boolean show) { }
            public void showVerifyImageView(String uri) { }
            public void onLoginFailed(String errorCode, String message) { done[0] = true; }
            public void onLoginSuccessful() { done[0] = true; }
            public void smsSendSuccessful() { }
        });
        LoginHelper.getInstance().login("13800000000", "secret", "");
        for (int i = 0; i < 200 && !done[0]; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }

        assertTrue(CommonUtils.needAddAccessToken2Url("http://www.tutor.example/Express/Index?key=1"));
        assertTrue(CommonUtils.needAddAccessToken2Url("http://s11.edu-app.example/notice.html"));
        assertFalse(CommonUtils.needAddAccessToken2Url("http://news.other.example/Express/Index"));
        assertFalse(CommonUtils.needAddAccessToken2Url("http://shop91up.other.example/home"));
    }
}
