/*
 * Checks two singletons driven by broadcasts, BatteryMonitor and NetMonitor, as registered on the
 * Robolectric application. Each test registers its monitor, sends or inspects the relevant system
 * broadcast, and idles the main looper so the receivers run. It then unregisters, so the singleton
 * is not left attached to the application.
 */
package com.nd.hy.android.error.log;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Looper;

import com.nd.hy.android.error.log.monitor.BatteryMonitor;
import com.nd.hy.android.error.log.monitor.NetMonitor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The battery and network monitors, registered as the app does, react to the system broadcasts. */
@RunWith(RobolectricTestRunner.class)
public class MonitorsTest {

    @Test
    public void batteryMonitorKeepsTheLevelOfTheLastBroadcast() {
        Application app = RuntimeEnvironment.getApplication();
        BatteryMonitor.getInstance().register(app);
        // A level of 45 on a scale of 50 is expected back as 90, so the monitor reports level
        // divided by scale, times 100.
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 45).putExtra(BatteryManager.EXTRA_SCALE, 50));
        // Robolectric queues broadcast delivery on the main looper, so the level is updated only
        // after this idle.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(90f, BatteryMonitor.getInstance().getBatteryLevel(), 0.01f);
        BatteryMonitor.getInstance().unregister(app);
    }

    @Test
    public void netMonitorListensForConnectivityAndTellsTheNetworkType() {
        Application app = RuntimeEnvironment.getApplication();
        NetMonitor.getInstance().register(app);
        // Checks that the singleton itself is registered for the connectivity action.
        assertTrue(shadowOf(app).getRegisteredReceivers().stream()
                .anyMatch(w -> w.broadcastReceiver == NetMonitor.getInstance()
                        && w.intentFilter.hasAction(ConnectivityManager.CONNECTIVITY_ACTION)));
        // The connectivity broadcast carries no extras, and an exception in the monitor's handling
        // of it would fail the test here.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // getNetworkType takes a Context, so a fully set-up Activity is passed.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // The type follows the active network at each call: Wi-Fi gives "wifi", and a null network
        // gives "none".
        assertEquals("wifi", NetMonitor.getInstance().getNetworkType(screen));
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("none", NetMonitor.getInstance().getNetworkType(screen));
        NetMonitor.getInstance().unregister(app);
    }
}
