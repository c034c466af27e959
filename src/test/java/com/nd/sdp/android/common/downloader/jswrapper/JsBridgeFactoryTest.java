/*
 * Checks with Robolectric that JsBridgeFactory.create gives a bridge holding
 * DownloadManager.INSTANCE and a JsServiceImpl. It also checks that two bridges built from the
 * same application share that one manager.
 */
package com.nd.sdp.android.common.downloader.jswrapper;

import com.nd.android.sdp.dm.DownloadManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The downloader JS bridge that the main component registers gets its services injected. */
@RunWith(RobolectricTestRunner.class)
public class JsBridgeFactoryTest {

    @Test
    public void bridgeGetsTheSharedDownloadManager() {
        JsBridge bridge = JsBridgeFactory.create(RuntimeEnvironment.getApplication());
        assertSame(DownloadManager.INSTANCE, bridge.downloadManager);
        assertTrue(bridge.jsService instanceof JsServiceImpl);
        // A second create call returns a bridge with the same manager, so the manager is not built
        // anew for each bridge.
        assertSame(bridge.downloadManager, JsBridgeFactory.create(RuntimeEnvironment.getApplication()).downloadManager);
    }
}
