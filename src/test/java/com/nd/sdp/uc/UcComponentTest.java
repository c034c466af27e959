package com.nd.sdp.uc;

import android.app.Application;
import android.os.Looper;

import com.nd.sdp.uc.ui.activity.UcLoginActivity;
import com.nd.sdp.uc.ui.activity.UcModifyPasswordActivity;
import com.nd.sdp.uc.ui.activity.UcSettingAccountSecurityActivity;
import com.nd.sdp.uc.ui.activity.UcUpdateMobileActivity;
import com.nd.sdp.uc.util.UcComponentUtils;
import com.nd.smartcan.accountclient.CurrentUser;
import com.nd.smartcan.accountclient.LoginCallback;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.accountclient.core.AccountException;
import com.nd.smartcan.accountclient.model.SessionResult;
import com.nd.smartcan.accountclient.proxy.UCSessionType;
import com.nd.smartcan.appfactory.vm.PageUri;
import com.nd.smartcan.frame.util.AppContextUtils;
import com.up591.android.StandIn;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The account component's pages, and the login page's message for a wrong password. */
@RunWith(RobolectricTestRunner.class)
public class UcComponentTest {

    @ClassRule
    public static final StandIn STAND_IN = StandIn.fresh();

    private static String pageOf(String url) {
        Application app = RuntimeEnvironment.getApplication();
        new UcComponent().goPage(app, new PageUri(url));
        // Taking the next started activity also removes it from Robolectric's record, so each call
        // sees only its own page.
        android.content.Intent started = shadowOf(app).getNextStartedActivity();
        return started == null ? null : started.getComponent().getClassName();
    }

    @Test
    public void eachPageUrlOpensItsScreen() {
        // Any current user is forced out before the page URLs are routed.
        UCManager.getInstance().logoutForce();
        assertEquals(UcLoginActivity.class.getName(), pageOf("cmp://com.nd.sdp.uc_component/login"));
        assertEquals(UcModifyPasswordActivity.class.getName(), pageOf("cmp://com.nd.sdp.uc_component/modify_password"));
        assertEquals(UcSettingAccountSecurityActivity.class.getName(), pageOf("cmp://com.nd.sdp.uc_component/account_security"));
        assertEquals(UcUpdateMobileActivity.class.getName(), pageOf("cmp://com.nd.sdp.uc_component/update_mobile"));
        // An unknown page name starts nothing, so pageOf returns null.
        assertNull(pageOf("cmp://com.nd.sdp.uc_component/no_such_page"));
    }

    @Test
    public void aWrongPasswordGetsTheLoginPagesMessage() throws Exception {
        // put returns the rule, so both answers chain; the tokens answer carries a 401 status and
        // the UC/PASSWORD_NOT_CORRECT code.
        STAND_IN.put("POST", "/sessions", "{\"session_id\":\"s3\",\"session_key\":\"k3333333\",\"op_count\":0}")
                .put("POST", "/tokens", 401, "{\"code\":\"UC/PASSWORD_NOT_CORRECT\",\"message\":\"wrong\"}");
        Application app = RuntimeEnvironment.getApplication();
        AppContextUtils.init(app);
        UCManager manager = UCManager.getInstance();
        // The session id and key from the stored /sessions answer are passed on to login.
        SessionResult session = manager.getSession(UCSessionType.LOGIN);
        final AccountException[] failed = new AccountException[1];
        manager.login("13800000000", "wrong", null, "org", session.getSessionId(), session.getSessionKey(), "",
                new LoginCallback() {
                    @Override
                    public void onSuccess(CurrentUser curUser) {
                    }

                    @Override
                    public void onFailed(AccountException e) {
                        failed[0] = e;
                    }

                    @Override
                    public void onCanceled() {
                    }
                });
        // Up to 200 rounds, about 5 s: idle the main looper, where the callback may be delivered,
        // then wait 25 ms.
        for (int i = 0; i < 200 && failed[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }

        // getLoginErrorMessage maps this failure to the uc_component_password_not_correct string.
        assertEquals(app.getString(R.string.uc_component_password_not_correct), UcComponentUtils.getLoginErrorMessage(app, failed[0]));
    }
}
