/*
 * Checks that initializing a ComponentManager with CrashReportComponent registered configures
 * Bugly's CrashReport with the app id asserted below.
 */
package com.nd.component.crashreport.library;

import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.component.ComponentManager;
import com.tencent.bugly.crashreport.CrashReport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** The crash-report component, started by the component host: it sets Bugly up with its app id. */
@RunWith(RobolectricTestRunner.class)
public class CrashReportComponentTest {

    @Test
    public void startingTheComponentSetsUpBugly() throws Exception {
        ComponentManager components = new ComponentManager(AppFactory.instance().getApfConfig());
        components.registerComponent("com.nd.sdp.crashreport", new CrashReportComponent());
        components.initialize();

        // Setup may finish after initialize returns, and CrashReport reports unknown until then.
        // The loop polls every 20 ms, for at most 5 s.
        for (int i = 0; i < 250 && "unknown".equals(CrashReport.getAppID()); i++) {
            Thread.sleep(20);
        }
        assertEquals("YOUR_BUGLY_APP_ID", CrashReport.getAppID());
    }
}
