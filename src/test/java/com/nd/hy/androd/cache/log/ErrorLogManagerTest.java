/*
 * Drives the ErrorLogManager singleton through Robolectric's connectivity shadow. One test marks
 * Wi-Fi as connected, records an error and polls until the server side shows it with the user and
 * network fields. The other test clears the active network and expects upload to return false.
 * Both tests treat recording as asynchronous and wait before checking.
 */
package com.nd.hy.androd.cache.log;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.nd.hy.android.commons.util.StreamUtils;
import com.nd.hy.android.error.log.model.UploadErrorMessage;
import com.up591.android.StandIn;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.net.HttpURLConnection;
import java.net.URL;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Recorded errors are sent to the log server (the backend stand-in); without network they wait. */
@RunWith(RobolectricTestRunner.class)
public class ErrorLogManagerTest {

    /**
     * This is a class rule, so one STAND_IN serves both tests, and replies are registered on it
     * per method and path with put.
     */
    @ClassRule
    public static final StandIn STAND_IN = StandIn.fresh();

    /**
     * Reads back what a GET on PRODUCT_URL returns; any status but 200 counts as an empty body, so
     * the poll loop keeps waiting instead of failing.
     */
    private static String sent() throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(ErrorLogManager.PRODUCT_URL).openConnection();
        return c.getResponseCode() == HttpURLConnection.HTTP_OK ? StreamUtils.readString(c.getInputStream()) : "";
    }

    @Test
    public void recordedErrorReachesTheLogServerWithWhoAndWhere() throws Exception {
        STAND_IN.put("POST", "/v1/error_logs", "{\"code\":0}");
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // init comes after the network is set and before record; the user id "42" passed here is
        // the one expected in the sent JSON.
        ErrorLogManager.getInstance().init(app, "42", "device-1", "android-up591", 0);

        ErrorLogManager.getInstance().record(new UploadErrorMessage("ContentTypeException",
                "not a video", "http://video.example/v/1.mp4", "text/html"));
        String body = "";
        // Polls up to 100 times at 50 ms each, about 5 seconds, and stops early once the message
        // text appears.
        for (int i = 0; i < 100 && !body.contains("not a video"); i++) {
            Thread.sleep(50);
            body = sent();
        }
        // The body is passed as the assertion message, so a failure prints what actually arrived.
        assertTrue(body, body.contains("not a video") && body.contains("\"userId\":\"42\"")
                && body.contains("\"networkType\":\"wifi\""));
        assertTrue(ErrorLogManager.getInstance().upload());
    }

    @Test
    public void withoutNetworkTheErrorIsKeptForLater() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A null active network is what makes the device look offline here.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        ErrorLogManager.getInstance().init(app, "42", "device-1", "android-up591", 0);
        ErrorLogManager.getInstance().record(new UploadErrorMessage("ReadDataFailException", "kept", "u", "d"));
        // Gives the recording 300 ms before upload is asked.
        Thread.sleep(300);
        assertTrue(!ErrorLogManager.getInstance().upload());
    }
}
