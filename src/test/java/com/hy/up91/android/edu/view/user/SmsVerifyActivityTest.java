/*
 * Checks the SMS verify step of registration. The mobile and password arrive in a Bundle under
 * register_mobile_intent. The typed code and the salted, DES-encrypted password are posted to
 * person_accounts. With sms_type 1, the app also looks up a user id by mobile and salted password,
 * exchanges tokens, and then finishes with result code 1000. read fetches a URL under the
 * app.base.url property, and the tests use it to read back the JSON posted to a path.
 */
package com.hy.up91.android.edu.view.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.nd.hy.android.hermes.frame.ShadowMobclickAgent;
import com.nd.uc.account.NdUc;
import com.nd.uc.account.internal.util.SecurityUtil;
import com.up591.android.R;
import com.up591.android.StandIn;

import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The registration's SMS verify screen: it registers the mobile with the typed code and the password. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMobclickAgent.class)
public class SmsVerifyActivityTest {

    /**
     * Shared by both tests and holds the canned session, registration, lookup and exchange
     * replies.
     */
    @ClassRule
    public static final StandIn STAND_IN = StandIn.fresh();

    @Test
    public void registerSendsTheCodeAndThePasswordInTheirPlaces() throws Exception {
        // The session call succeeds, and person_accounts answers 400 with an invalid-code message,
        // which the app shows as a toast.
        STAND_IN.put("POST", "/sessions", "{\"session_id\":\"s1\",\"session_key\":\"k1234567\"}")
                .put("POST", "/person_accounts", 400, "{\"code\":\"UC/SMS_CODE_INVALID\",\"message\":\"验证码错误\"}");
        Bundle args = new Bundle();
        args.putString("register_mobile", "13800000000");
        args.putString("register_password", "secret");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SmsVerifyActivity.class)
                .putExtra("register_mobile_intent", args);
        SmsVerifyActivity activity = Robolectric.buildActivity(SmsVerifyActivity.class, intent).setup().get();
        assertEquals("13800000000", ((TextView) activity.findViewById(R.id.tv_mobile_number)).getText().toString());

        ((EditText) activity.findViewById(R.id.et_verify)).setText("123456");
        activity.findViewById(R.id.btn_register).performClick();
        // String.valueOf turns a missing toast into "null", so the loop can compare before any
        // toast exists. It stops once the server's message is shown or after 200 tries.
        for (int i = 0; i < 200 && !"验证码错误".equals(String.valueOf(ShadowToast.getTextOfLatestToast())); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }

        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        // The posted body must hold the mobile and the typed code under mobile and sms_code.
        JSONObject sent = new JSONObject(read(System.getProperty("app.base.url") + "person_accounts"));
        assertEquals("13800000000", sent.getString("mobile"));
        assertEquals("123456", sent.getString("sms_code"));
        // The expected password is the salted MD5 of secret, DES-encrypted with the session's key.
        // The key is read back from the session manager rather than from this test's reply.
        String sessionKey = NdUc.getISessionManager().getSession().getSessionKey(); // an earlier test's, if kept
        assertEquals(SecurityUtil.desEncryptNoException(sessionKey, SecurityUtil.md5EncryptWithSalt("secret")),
                sent.getString("password"));
    }

    @Test
    public void anotherSmsTypeLooksTheUserUpByTheSaltedPasswordAndEndsRegistered() throws Exception {
        // In order: the session call, a successful person registration, a lookup that returns user
        // id 77 for the mobile and salted password, and an exchange that returns an org token for
        // user 77.
        STAND_IN.put("POST", "/sessions", "{\"session_id\":\"s1\",\"session_key\":\"k1234567\"}")
                .put("POST", "/person_accounts", "{\"account_type\":\"person\",\"account_id\":\"7\",\"user_id\":\"7\","
                        + "\"access_token\":\"p1\",\"mac_key\":\"pk\"}")
                .put("GET", "/login/userid?mobile=13900000000&password=" + SecurityUtil.md5EncryptWithSalt("secret"),
                        "{\"Code\":0,\"Data\":77}")
                .put("POST", "/tokens/actions/exchange", "{\"account_type\":\"org\",\"account_id\":\"7\","
                        + "\"user_id\":\"77\",\"access_token\":\"o1\",\"mac_key\":\"ok\"}");
        Bundle args = new Bundle();
        args.putString("register_mobile", "13900000000");
        args.putString("register_password", "secret");
        args.putInt("sms_type", 1);
        SmsVerifyActivity activity = Robolectric.buildActivity(SmsVerifyActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SmsVerifyActivity.class)
                        .putExtra("register_mobile_intent", args)).setup().get();

        ((EditText) activity.findViewById(R.id.et_verify)).setText("654321");
        activity.findViewById(R.id.btn_register).performClick();
        // Polls up to 200 times, 25 ms apart, until the activity starts finishing.
        for (int i = 0; i < 200 && !activity.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }

        // Ends with result code 1000, and the exchange body carries create_org_id 77, the id from
        // the lookup reply.
        assertEquals(1000, shadowOf(activity).getResultCode());
        assertEquals(77, new JSONObject(read(System.getProperty("app.base.url") + "tokens/actions/exchange"))
                .getLong("create_org_id"));
    }

    /**
     * Reads the whole response as UTF-8 text. Try-with-resources closes the stream even when
     * reading fails.
     */
    private static String read(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
