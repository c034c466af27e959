/*
 * Checks that Config.init rereads JVM system properties on each call and writes them into static
 * fields of Config and AppConfig. Each test therefore sets its properties first and calls init
 * after.
 */
package com.hy.up91.android.edu.base;

import com.hy.up91.android.edu.base.constants.AppConfig;

import org.junit.After;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The app's settings: each comes from its JVM property, else the production value stays. */
public class ConfigTest {

    /**
     * The static fields outlive a test, so the properties are cleared and the next init in any
     * test starts from production values.
     */
    @After
    public void tearDown() {
        System.clearProperty("app.base.url");
        System.clearProperty("app.productCode");
        System.clearProperty("app.id");
    }

    @Test
    public void baseUrlComesFromItsSettingElseProduction() {
        Config.init();
        assertEquals(Config.PRODUCT_BASE_URL, Config.BASE_URL);
        System.setProperty("app.base.url", "http://127.0.0.1:8080/");
        Config.init();
        assertEquals("http://127.0.0.1:8080/", Config.BASE_URL);
    }

    @Test
    public void buildSettingsAreReadByType() {
        System.setProperty("app.productCode", "p3");
        System.setProperty("app.id", "1771");
        Config.init();
        // app.id is parsed as an int for Config.APP_ID and kept as text for AppConfig.SDP_APP_ID,
        // so "1771" yields 1771 and "1771".
        assertEquals(1771, Config.APP_ID);
        assertEquals("1771", AppConfig.SDP_APP_ID);
        assertEquals("p3", AppConfig.productCode);
        assertTrue(AppConfig.IS_P3);
        System.setProperty("app.productCode", "p17");
        // A second init must recompute IS_P3 from "p17". A value left over from the earlier call
        // would fail here.
        Config.init();
        assertFalse(AppConfig.IS_P3);
    }
}
