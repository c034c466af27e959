/*
 * Hosts the app's platform component in a component manager built from the app factory's config
 * and runs its init steps before each test. The tests then check which activity each page URI
 * opens and how the push handlers treat version notices and taps while the app is in front. They
 * also check that destroying the manager unregisters the component's broadcast receivers.
 */
package com.hy.up91.android.edu;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;

import com.hy.up91.android.edu.service.auth.AuthProvider;
import com.hy.up91.android.edu.view.activity.HomeActivty;
import com.hy.up91.android.edu.view.user.GuideActivity;
import com.hy.up91.android.edu.view.user.SplashActivity;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.component.ComponentManager;
import com.nd.smartcan.appfactory.vm.PageUri;
import com.nd.uc.account.NdUc;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;
import com.up591.android.StandIn;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app's own component, hosted by a component manager under the id that the app factory's config gives it. */
@RunWith(RobolectricTestRunner.class)
public class BeikaoPlatformComponentTest {

    /**
     * One rule instance for the whole class; the login test registers its HTTP responses on it.
     */
    @ClassRule
    public static final StandIn STAND_IN = StandIn.fresh();

    /**
     * Page URIs address the component by this ID, and it is also the ID it is registered under.
     */
    private static final String ID = "com.nd.sdp.ele.bk101";
    private Application app;
    private Activity screen;
    private ComponentManager components;

    @Before
    public void host() {
        app = RuntimeEnvironment.getApplication();
        // A started activity is the context goPage launches from, so started intents can be read
        // from its shadow.
        screen = Robolectric.buildActivity(Activity.class).setup().get();
        components = new ComponentManager(AppFactory.instance().getApfConfig());
        BeikaoPlatformComponent component = new BeikaoPlatformComponent();
        components.registerComponent(ID, component);
        // the manager's order: onInit, afterInit, then the asynchronous steps
        component.onInit();
        component.afterInit();
        component.beforeInitByAsyn();
        component.afterInitByAsyn();
    }

    private String opened(String page) {
        components.goPage(screen, new PageUri("cmp://" + ID + "/" + page));
        Intent started = shadowOf(screen).getNextStartedActivity();
        return started == null ? null : started.getComponent().getClassName();
    }

    @Test
    public void itsPagesOpenTheGuideAndTheSplash() {
        assertEquals(GuideActivity.class.getName(), opened("login_guide"));
        assertEquals(SplashActivity.class.getName(), opened("beikao_splash"));
        // An unknown page starts nothing.
        assertNull(opened("other"));
        // getPage resolves the page to an intent without starting it.
        assertEquals(SplashActivity.class.getName(),
                components.getPage(app, new PageUri("cmp://" + ID + "/beikao_splash")).getIntent().getComponent().getClassName());
    }

    @Test
    public void aPushForAVersionAlreadyInstalledShowsNoNotification() throws Exception {
        UmengMessageHandler handler = (UmengMessageHandler) PushAgent.getInstance(app).getMessageHandler();
        UMessage message = new UMessage(new JSONObject().put("msg_id", "m1").put("display_type", "notification").put("body", new JSONObject()));
        message.title = "新版本";
        message.text = "更新";
        message.extra = Collections.singletonMap("version", "1"); // the installed versionCode
        // The same version gets no notification; version 2 is newer and gets one.
        assertNull(handler.getNotification(app, message));
        message.extra = Collections.singletonMap("version", "2");
        assertNotNull(handler.getNotification(app, message));
    }

    @Test
    public void aPushTappedWhileTheAppIsInFrontOpensHomeWithItsNumericExtras() throws Exception {
        // Gives STAND_IN the bodies for the token-login POST and the token DELETE, so tokenLogin
        // below and the logout in finally get responses.
        STAND_IN.put("POST", "/tokens/actions/token_login", "{\"account_type\":\"org\",\"account_id\":\"7001\","
                + "\"user_id\":\"7001\",\"access_token\":\"o1\",\"mac_key\":\"ok\"}")
                .put("DELETE", "/tokens/o1", "{}");
        NdUc.getIAuthenticationManager().tokenLogin("t1");
        // A single running task whose top and base activity is HomeActivty makes the app count as
        // in front.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = task.baseActivity = new ComponentName(app, HomeActivty.class);
        shadowOf((ActivityManager) app.getSystemService(Application.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        UMessage message = new UMessage(new JSONObject().put("msg_id", "m2").put("display_type", "notification").put("body", new JSONObject()));
        Map<String, String> extra = new LinkedHashMap<String, String>();
        extra.put("courseId", "32");
        extra.put("source", "weekly");
        message.extra = extra;
        // Logging out in finally keeps the login from reaching other tests even when launchApp
        // throws.
        try {
            ((UmengNotificationClickHandler) PushAgent.getInstance(app).getNotificationClickHandler()).launchApp(app, message);
        } finally {
            AuthProvider.INSTANCE.logout();
        }
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(HomeActivty.class.getName(), home.getComponent().getClassName());
        // The courseId extra, sent as the string 32, is read back as an int.
        assertEquals(32, home.getBundleExtra("umeng_message").getInt("courseId"));
    }

    @Test
    public void itsReceiversAreUnregisteredOnDestroy() {
        // Two receivers of the component's own classes after init; none once the manager is
        // destroyed.
        assertEquals(2, ownReceivers().size());
        components.onDestroy();
        assertTrue(ownReceivers().isEmpty());
    }

    private List<BroadcastReceiver> ownReceivers() {
        List<BroadcastReceiver> own = new ArrayList<BroadcastReceiver>();
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            // A name prefix match also counts nested classes such as BeikaoPlatformComponent$1.
            if (wrapper.getBroadcastReceiver().getClass().getName().startsWith(BeikaoPlatformComponent.class.getName())) {
                own.add(wrapper.getBroadcastReceiver());
            }
        }
        return own;
    }
}
