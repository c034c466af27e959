/*
 * Tests the app factory's startup and routing. Before each test, AppDelegate is constructed on the
 * application to start the frame. ComponentEntryUtil then supplies the component list that
 * ConfigManager turns into per-component config beans. ComponentManager routes cmp page URLs and
 * events to a registered component. PageComponent is that component: it answers only the page
 * named "page", records the last event name it receives and echoes the event's "value" parameter.
 * The final test checks how PageUri splits a cmp URL into protocol, plugin, page name, sequence
 * and query parameters.
 */
package com.nd.smartcan.appfactory;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.nd.smartcan.appfactory.Config.ConfigManager;
import com.nd.smartcan.appfactory.Config.Bean.IConfigBean;
import com.nd.smartcan.appfactory.component.ComponentBase;
import com.nd.smartcan.appfactory.component.ComponentManager;
import com.nd.smartcan.appfactory.nativejs.util.MapScriptable;
import com.nd.smartcan.appfactory.utils.ProtocolUtils;
import com.nd.smartcan.appfactory.vm.PageUri;
import com.nd.smartcan.appfactory.vm.PageWrapper;
import com.nd.smartcan.frame.AppDelegate;
import com.nd.smartcan.frame.util.AppContextUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app factory as the app starts it (AppDelegate in the Application), its component config from
 * ComponentEntryUtil, and the "cmp" protocol routing page URLs and events to the component that owns them.
 */
@RunWith(RobolectricTestRunner.class)
public class AppFactoryStartTest {

    /** A component that owns one page, "page", shown by {@link Activity}. */
    public static class PageComponent extends ComponentBase {
        /**
         * Name of the most recent event delivered through receiveEvent, or null until one arrives.
         */
        String lastEvent;

        @Override
        public PageWrapper getPage(Context context, PageUri pageUri) {
            // Any other page name yields null, so a URL for another page of this component starts
            // nothing.
            return "page".equals(pageUri.getPageName()) ? new PageWrapper(Activity.class.getName()) : null;
        }

        @Override
        protected MapScriptable receiveEvent(Context context, String eventName, MapScriptable param) {
            lastEvent = eventName;
            // Returning the parameter's "value" under "echo" lets a test see that the map it
            // passed reached the component unchanged.
            MapScriptable result = new MapScriptable();
            result.put("echo", param.get("value"));
            return result;
        }
    }

    private Application app;

    @Before
    public void startApp() {
        app = RuntimeEnvironment.getApplication();
        // Built only for the side effects of its constructor; the instance is not kept.
        new AppDelegate(app);
    }

    @Test
    public void appDelegateStartsTheFrameWithTheAppsConfig() {
        assertSame(app, AppContextUtils.getContext());
        // the app factory is set up once per process, by the first AppDelegate
        assertNotNull(AppFactory.instance().getApfConfig());
        assertTrue(AppFactory.instance().getApplicationContext() instanceof Application);
    }

    @Test
    public void componentConfigComesFromTheComponentList() {
        ConfigManager configManager = new ConfigManager(app, "/pages/pages.json");
        // Loads the component list for "zh-CN"; the assertions below expect the uc component's
        // properties and the bk101 entry class to come from it.
        configManager.initComponentConfig(ComponentEntryUtil.instance().getComponentEntryList("zh-CN"));

        IConfigBean uc = configManager.getComponentConfigBean("com.nd.sdp.uc_component");
        assertEquals("example_org", uc.getProperty("org", ""));
        // The default passed is true, so this passes only if the config really holds
        // open_guest_mode as false.
        assertFalse(uc.getPropertyBool("open_guest_mode", true));
        assertEquals("com.hy.up91.android.edu.BeikaoPlatformComponent",
                configManager.getComponentEntryByKey("com.nd.sdp.ele.bk101").mEntryClass);
        // An unknown component key gives null rather than an empty bean.
        assertNull(configManager.getComponentConfigBean("com.nd.sdp.no_such_component"));
    }

    @Test
    public void aCmpUrlOpensThePageOfTheComponentThatOwnsIt() {
        // A fresh ComponentManager per test keeps registrations from leaking between tests.
        ComponentManager components = new ComponentManager(AppFactory.instance().getApfConfig());
        components.registerComponent("com.nd.sdp.ele.bk101", new PageComponent());

        // The "from=test" query does not affect the match, since PageComponent looks only at the
        // page name.
        components.goPage(app, new PageUri("cmp://com.nd.sdp.ele.bk101/page?from=test"));

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Activity.class.getName(), started.getComponent().getClassName());
        // A component id that was never registered starts no activity, so the next started
        // activity is null.
        components.goPage(app, new PageUri("cmp://com.nd.sdp.other/page"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void anEventReachesTheComponentsThatRegisteredForIt() {
        ComponentManager components = new ComponentManager(AppFactory.instance().getApfConfig());
        PageComponent component = new PageComponent();
        components.registerComponent("com.nd.sdp.ele.bk101", component);
        // bk101 receives "user_login" under its own event name "on_login", which is why lastEvent
        // is checked against "on_login" rather than "user_login".
        components.registerEvent(app, "user_login", "com.nd.sdp.ele.bk101", "on_login", true);
        MapScriptable param = new MapScriptable();
        param.put("value", 42);

        // The synchronous trigger returns one result per registered receiver, and bk101 is the
        // only one here, so the array has length 1.
        MapScriptable[] results = components.triggerEventSync(app, "user_login", param, null);

        assertEquals("on_login", component.lastEvent);
        assertEquals(1, results.length);
        assertEquals(42, results[0].get("echo"));
        // An event nobody registered for gives an empty array, not null.
        assertEquals(0, components.triggerEventSync(app, "other_event", param, null).length);
    }

    @Test
    public void pageUrlsSplitIntoProtocolComponentPageAndParameters() {
        // After the page name, "12345" becomes the page sequence and the query string becomes the
        // parameter map.
        PageUri uri = new PageUri("cmp://com.nd.sdp.uc_component/avatar/12345?open_guest_mode=false");
        assertEquals("cmp", uri.getProtocol());
        assertEquals("com.nd.sdp.uc_component", uri.getPlugin());
        assertEquals("avatar", uri.getPageName());
        assertEquals("12345", uri.getPageSeq());
        assertEquals("false", uri.getParam().get("open_guest_mode"));
        // parseUrlWithoutSeqParam drops both the sequence segment and the query, leaving protocol,
        // plugin and page name.
        assertEquals("cmp://com.nd.sdp.uc_component/avatar", ProtocolUtils.parseUrlWithoutSeqParam(uri.getPageUrl()));
        // A URL with the ftp protocol is not accepted, so this PageUri reports itself invalid.
        assertFalse(new PageUri("ftp://host/page").isValid());
    }
}
