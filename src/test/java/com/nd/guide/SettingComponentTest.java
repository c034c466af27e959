/*
 * Wires a SettingComponent into a fresh ComponentManager, routes two app events to its handlers,
 * and then checks the static flags and count the component keeps. The version event must reach a
 * NewVersionBroadcastReceiver whose handler records each message's what value. That handler runs
 * on the main looper, so the looper is idled before any check.
 */
package com.nd.guide;

import android.app.Application;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.component.ComponentManager;
import com.nd.smartcan.appfactory.nativejs.util.MapScriptable;
import com.nd.ui.broadcast.NewVersionBroadcastReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings component keeps the main component's news: a new version (told to the settings page) and new tab pages. */
@RunWith(RobolectricTestRunner.class)
public class SettingComponentTest {

    private static final String ID = "com.nd.social.appsetting";

    @Test
    public void aNewVersionReachesTheSettingsPageAndNewTabsAreCounted() {
        Application app = RuntimeEnvironment.getApplication();
        // The manager is built over the app factory's config and holds the registrations below;
        // the component is registered under ID before any event names ID as its target.
        ComponentManager components = new ComponentManager(AppFactory.instance().getApfConfig());
        components.registerComponent(ID, new SettingComponent());
        String versionEvent = "cmp://com.nd.smartcan.appfactory.demo.main_component/check_have_new_version";
        // Each registration maps an event name to a handler name on component ID; the version
        // event uses a full component address, while the tab event uses a bare name.
        components.registerEvent(app, versionEvent, ID, "check_have_new_version", true);
        components.registerEvent(app, "event_send_new_tab_count", ID, "new_tab_count", true);
        final List<Integer> messages = new ArrayList<Integer>();
        // Messages go to a Handler on the main looper, so the list fills only once that looper
        // runs.
        app.registerReceiver(new NewVersionBroadcastReceiver(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                messages.add(msg.what);
            }
        }), new IntentFilter("com.nd.ui.broadcast.newversion"));
        // Nothing has been triggered yet, so flag 1 is expected to start clear.
        assertFalse(SettingComponent.hasNewEvent(1));

        MapScriptable<String, Object> version = new MapScriptable<String, Object>();
        version.put("have_new_version", true);
        components.triggerEventSync(app, versionEvent, version, null);
        MapScriptable<String, Object> tabs = new MapScriptable<String, Object>();
        tabs.put("new_tab_num", 2);
        // triggerEventSync dispatches at once; the new_tab_num of 2 is the value
        // getNewTabConfigCount later returns.
        components.triggerEventSync(app, "event_send_new_tab_count", tabs, null);
        // Runs the queued handler work so that messages holds what the broadcast delivered.
        shadowOf(Looper.getMainLooper()).idle();

        // Exactly one message, with what 1: the tab event adds nothing to this receiver.
        assertEquals(Collections.singletonList(1), messages);
        assertTrue(SettingComponent.hasNewEvent(1));
        assertTrue(SettingComponent.hasNewEvent(2));
        assertEquals(2, SettingComponent.getNewTabConfigCount());
        // Clearing is per flag number; only flag 2 is checked to be false afterwards.
        SettingComponent.clearNewEvent(app, 2);
        assertFalse(SettingComponent.hasNewEvent(2));
    }
}
