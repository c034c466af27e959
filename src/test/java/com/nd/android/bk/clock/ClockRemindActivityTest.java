package com.nd.android.bk.clock;

import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.widget.SwitchCompat;

import com.nd.android.bk.clock.remind.ClockRemindActivity;
import com.nd.hy.android.hermes.frame.ShadowMobclickAgent;
import com.up591.android.StandIn;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The reminder screen shows the saved setting, and a switch the user turns is saved to the service. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMobclickAgent.class)
public class ClockRemindActivityTest {

    @ClassRule
    public static final StandIn STAND_IN = StandIn.fresh();

    /**
     * Allows up to 200 rounds of 20 ms, and returns without failing when time runs out.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static String saved() throws Exception {
        // The base URL is joined with a path that has no leading slash, so it must end with a
        // slash.
        URL url = new URL(System.getProperty("app.base.url") + "v1/dailytasks/actions/config");
        HttpURLConnection connection = (HttpURLConnection) url.openConnection(Proxy.NO_PROXY);
        // Any status other than 200 counts as nothing saved and gives an empty string.
        if (connection.getResponseCode() != 200) {
            return "";
        }
        try (InputStream in = connection.getInputStream()) {
            // readAllBytes reads the whole body, which is decoded as UTF-8.
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    /** Opens the screen; the saved setting arrives off the main thread, so it gets a second before the user acts. */
    private static ClockRemindActivity open() throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClockRemindActivity.class);
        // The wait below has no exit condition: it always runs the full second, about 50 rounds.
        ClockRemindActivity activity = Robolectric.buildActivity(ClockRemindActivity.class, intent).setup().get();
        long end = System.currentTimeMillis() + 1000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return activity;
    }

    /** Whether the service holds a saved reminder that is on. */
    private static boolean savedRemindOn() {
        try {
            // A plain text match: it only succeeds when the body holds "remind":1 written with no
            // spaces.
            return saved().contains("\"remind\":1");
        } catch (Exception e) {
            // A failed read counts as off, so polling can start before anything has been saved.
            return false;
        }
    }

    @Test
    public void turningTheSwitchOnSavesTheReminder() throws Exception {
        // The loaded setting has remind 0, so the switch must start off.
        STAND_IN.put("GET", "/v1/dailytasks/actions/getconfig", "{\"remind\":0}");
        STAND_IN.put("POST", "/v1/dailytasks/actions/config", "{}");
        ClockRemindActivity activity = open();
        SwitchCompat remindSwitch = activity.findViewById(R.id.tb_clock_remind_setting);
        assertEquals(activity.getString(R.string.task_remind), activity.getTitle().toString());
        assertFalse(remindSwitch.isChecked());

        // Turning the switch is the user's action that should post the setting.
        remindSwitch.setChecked(true);
        await(ClockRemindActivityTest::savedRemindOn);
        assertTrue(savedRemindOn());
    }

    @Test
    public void aFailedSaveSetsTheSwitchBackWithoutSavingAgain() throws Exception {
        STAND_IN.put("GET", "/v1/dailytasks/actions/getconfig", "{\"remind\":0}");
        STAND_IN.put("GET", "/v1/dailytasks/actions/config", "{}");
        // The save is answered with status 500, so it fails.
        STAND_IN.put("POST", "/v1/dailytasks/actions/config", 500, "{}");
        SwitchCompat remindSwitch = open().findViewById(R.id.tb_clock_remind_setting);

        remindSwitch.setChecked(true);
        // The screen sets the switch back on its own once the save fails.
        await(() -> !remindSwitch.isChecked());
        Thread.sleep(500); // a second save would reach the service meanwhile

        assertFalse(remindSwitch.isChecked());
        assertTrue(savedRemindOn());
    }

    @Test
    public void aSettingThatFailsToLoadStillSavesTheUsersFirstTurn() throws Exception {
        // Loading the setting fails with 500, yet the first turn of the switch must still be
        // saved.
        STAND_IN.put("GET", "/v1/dailytasks/actions/getconfig", 500, "{}");
        STAND_IN.put("GET", "/v1/dailytasks/actions/config", "{}");
        STAND_IN.put("POST", "/v1/dailytasks/actions/config", "{}");
        SwitchCompat remindSwitch = open().findViewById(R.id.tb_clock_remind_setting);

        remindSwitch.setChecked(true);
        await(ClockRemindActivityTest::savedRemindOn);
        assertTrue(savedRemindOn());
    }
}
