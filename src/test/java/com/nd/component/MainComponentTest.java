/*
 * Exercises MainComponent as hosted by a ComponentManager built from the app factory config. Page
 * URLs routed through goPage start activities, a badge-change event reaches a listener registered
 * on the component, and initialize registers the JavaScript modules. Before each test, a fresh
 * plain Activity serves as the caller, and its shadow records the started intents. The component
 * is registered under ID before any use.
 */
package com.nd.component;

import android.app.Activity;
import android.content.Intent;

import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.component.BadgetStatus;
import com.nd.smartcan.appfactory.component.ComponentManager;
import com.nd.component.misc.CsJsModule;
import com.nd.component.misc.LocalStorageJsModule;
import com.nd.component.misc.RestDaoJsModule;
import com.nd.component.misc.UcJsModule;
import com.nd.smartcan.appfactory.nativejs.util.MapScriptable;
import com.nd.smartcan.appfactory.script.common.JsBridgeManager;
import com.nd.smartcan.frame.js.IJsModule;
import com.nd.smartcan.appfactory.vm.PageUri;
import com.nd.ui.activity.SettingsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main component, hosted by the app factory's component manager as the app's config names it. */
@RunWith(RobolectricTestRunner.class)
public class MainComponentTest {

    private static final String ID = "com.nd.smartcan.appfactory.demo.main_component";
    private Activity app;
    private ComponentManager components;
    private MainComponent main;

    @Before
    public void host() {
        app = Robolectric.buildActivity(Activity.class).setup().get();
        components = new ComponentManager(AppFactory.instance().getApfConfig());
        main = new MainComponent();
        components.registerComponent(ID, main);
    }

    /**
     * Routes url and returns the class name of the activity started in response, or null when none
     * was started. Reading the intent removes it from the shadow's queue, so the next call sees
     * only its own.
     */
    private String opened(String url) {
        components.goPage(app, new PageUri(url));
        Intent started = shadowOf(app).getNextStartedActivity();
        return started == null ? null : started.getComponent().getClassName();
    }

    @Test
    public void itsPageUrlsOpenTheContainerSettingsTabEditorAndBenchmark() {
        // The first main page opens MainContainerActivity, with the page id and the component id
        // as extras.
        components.goPage(app, new PageUri("cmp://" + ID + "/main?pageid=home"));
        Intent container = shadowOf(app).getNextStartedActivity();
        assertEquals(MainContainerActivity.class.getName(), container.getComponent().getClassName());
        assertEquals("home", container.getStringExtra("pageid"));
        assertEquals(ID, container.getStringExtra("key_maincomponent_id"));
        // another page id than the first one opens a second container
        assertEquals(SubMainContainerActivity.class.getName(), opened("cmp://" + ID + "/main?pageid=tab"));

        // The setting, set_tab and benchmark paths each map to one screen: settings, the tab
        // editor and the benchmark list.
        assertEquals(SettingsActivity.class.getName(), opened("cmp://" + ID + "/setting"));
        assertEquals(DragGridViewActivity.class.getName(), opened("cmp://" + ID + "/set_tab"));
        assertEquals(ShowPerformListActivity.class.getName(), opened("cmp://" + ID + "/benchmark"));
        // An unknown page path starts nothing, so opened returns null.
        assertNull(opened("cmp://" + ID + "/unknown"));
    }

    @Test
    public void badgeChangesReachTheRegisteredListener() {
        final List<String> pages = new ArrayList<String>();
        BadgetStatus status = new BadgetStatus();
        // The listener records each page name and checks that the status object arrives unchanged.
        main.registerBadgetChange("not", (pageName, changed) -> {
            pages.add(pageName);
            assertSame(status, changed);
        });
        MapScriptable<String, Object> param = new MapScriptable<String, Object>();
        param.put("key_handler_badget_change_event_param", status);
        param.put("key_handler_badget_change_event_param_page_name", "im");
        // Binds the event name to the component's dealWithBadgetChange method, so that
        // triggerEventSync calls it.
        components.registerEvent(app, "handler_badget_change_event", ID, "dealWithBadgetChange", true);

        components.triggerEventSync(app, "handler_badget_change_event", param, null);
        // The second trigger passes a string instead of a BadgetStatus. The listener must not be
        // called for it, which is why exactly one page is recorded at the end.
        param.put("key_handler_badget_change_event_param", "not a status");
        components.triggerEventSync(app, "handler_badget_change_event", param, null);

        assertEquals(1, pages.size());
        assertEquals("im", pages.get(0));
    }

    @Test
    public void startingTheComponentsRegistersTheJsModules() throws Exception {
        // Registration may complete after initialize returns. The loop below polls every 20 ms, up
        // to 250 × 20 ms = 5 s, until sdp.localstorage appears.
        components.initialize();
        Map<String, IJsModule> modules = JsBridgeManager.getInstance().getJsModules();
        for (int i = 0; i < 250 && !modules.containsKey("sdp.localstorage"); i++) {
            Thread.sleep(20);
            modules = JsBridgeManager.getInstance().getJsModules();
        }
        // Some modules are keyed by two comma-joined names, as these keys show.
        assertTrue(modules.get("sdp.cs,cs") instanceof CsJsModule);
        assertTrue(modules.get("sdp.uc,UC") instanceof UcJsModule);
        // On failure, the message lists the registered keys.
        assertTrue(modules.keySet().toString(), modules.get("Maf-RestDao,sdp.restDao") instanceof RestDaoJsModule);
        assertTrue(modules.get("sdp.localstorage") instanceof LocalStorageJsModule);
    }
}
