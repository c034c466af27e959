/*
 * Checks the JSON form of the APM state query with Jackson. QueryStateReq serialises the build's
 * SDK version and device model. QueryStateResp, after judge(), tells whether the app is registered
 * and which monitor types are on. Each test calls judge() after parsing and before reading
 * isRegistered or getData.
 */
package com.nd.pluto.apm.net;

import android.os.Build;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.nd.apm.QCType;
import com.nd.pluto.apm.net.req.QueryStateReq;
import com.nd.pluto.apm.net.resp.QueryStateResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The APM state query: the device the request describes, and the monitor types the answer turns on. */
@RunWith(RobolectricTestRunner.class)
public class QueryStateTest {

    private final ObjectMapper json = new ObjectMapper();

    @Test
    public void theRequestDescribesTheDeviceAndTheAnswerItsMonitors() throws Exception {
        String sent = json.writeValueAsString(new QueryStateReq());
        // system_version is expected as a quoted string of SDK_INT, not as a JSON number.
        assertTrue(sent, sent.contains("\"system_version\":\"" + Build.VERSION.SDK_INT + "\""));
        assertTrue(sent, sent.contains("\"client_model\":\"" + Build.MODEL + "\""));

        QueryStateResp answer = json.readValue("{\"success\":true,\"data\":{\"types\":[\"crash\"]}}", QueryStateResp.class);
        answer.judge();
        assertTrue(answer.isRegistered());
        // The data's toString follows each type with a comma, so the single type crash gives
        // "crash,".
        assertEquals("crash,", answer.getData().toString());
    }

    @Test
    public void anUnregisteredAppFallsBackToTheDefaultMonitors() throws Exception {
        // An answer with success false and an error code carries no types. After judge, the data
        // is expected to hold five default types with BLOCK first.
        QueryStateResp answer = json.readValue("{\"success\":false,\"error_code\":404,\"message\":\"no app\"}", QueryStateResp.class);
        answer.judge();

        assertFalse(answer.isRegistered());
        assertEquals(5, answer.getData().getTypes().size());
        assertEquals(QCType.BLOCK.getValue(), answer.getData().getTypes().get(0));
    }
}
