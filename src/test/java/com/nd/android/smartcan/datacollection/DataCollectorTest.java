/*
 * Tests DataCollector's record-and-flush path, where recorded events reach the EventSaver
 * registered with DataCollectionHandler for their trace on a collection thread. Each test clears
 * DataCollector's static handler by reflection before recording, and waits on a CountDownLatch
 * because saving happens off the test thread. Tests that change DataCollectionHandler's static
 * saver map or default saver restore the earlier entries in finally, so later tests see the same
 * savers.
 */
package com.nd.android.smartcan.datacollection;

import android.os.Handler;

import com.nd.android.smartcan.datacollection.help.EventInfo;
import com.nd.smartcan.appfactory.defaultfactorybusiness.PerformanceEventSave;
import com.nd.smartcan.content.dao.EventBeanOrmDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Data collection: recorded events reach the saver registered for their trace on a flush. */
@RunWith(RobolectricTestRunner.class)
public class DataCollectorTest {

    @Test
    public void aFlushHandsATracesEventsToItsSaverInOrder() throws Exception {
        // The collection thread of an earlier test in this JVM was quit with that test's loopers.
        ReflectionHelpers.setStaticField(DataCollector.class, "handler", null);
        final List<EventInfo> saved = new ArrayList<>();
        // The saver is registered before recording so that the flush finds it.
        CountDownLatch done = registerSaverInto("study", saved);

        DataCollector.recordMiddle(RuntimeEnvironment.getApplication(), "study", "open", "lesson 3");
        DataCollector.recordEnd(RuntimeEnvironment.getApplication(), "study", "close", "42s");
        DataCollector.flush();

        assertTrue(done.await(5, TimeUnit.SECONDS));
        // Two events are recorded and two are saved, in recording order: middle, then end.
        assertEquals(2, saved.size());
        assertEquals("middle", saved.get(0).getType());
        assertEquals("lesson 3", saved.get(0).getExtendInfo());
        assertEquals("end", saved.get(1).getType());
        assertEquals("close", saved.get(1).getEventName());
    }

    @Test
    public void storedPerformanceEventsLeaveTheFrameDatabaseToOtherThreads() throws Exception {
        ReflectionHelpers.setStaticField(DataCollector.class, "handler", null);
        // Read by reflection so that any existing appFactoryPerformance saver can be put back
        // afterward.
        Map<String, EventSaver> savers = ReflectionHelpers.getStaticField(DataCollectionHandler.class, "saversByName");
        EventSaver appSaver = savers.get("appFactoryPerformance");
        final CountDownLatch done = new CountDownLatch(1);
        // Subclassing PerformanceEventSave keeps its real storing and only counts the latch down
        // after it.
        DataCollectionHandler.registerEventSaver("appFactoryPerformance", new PerformanceEventSave(RuntimeEnvironment.getApplication()) {
            @Override
            public void save(Deque<EventInfo> deque) {
                super.save(deque);
                done.countDown();
            }
        });
        // A separate single-thread executor makes the read run on a thread other than the
        // collection thread.
        ExecutorService reader = Executors.newSingleThreadExecutor();
        try {
            DataCollector.recordEnd(RuntimeEnvironment.getApplication(), "appFactoryPerformance", "startApp", "12");
            DataCollector.flush();
            assertTrue(done.await(5, TimeUnit.SECONDS));

            // read on another thread: a transaction the collection thread left open would block it for good
            assertEquals(1, reader.submit(() -> new EventBeanOrmDao().query("eventName", "startApp").size())
                    .get(5, TimeUnit.SECONDS).intValue());
        } finally {
            reader.shutdownNow();
            // When no saver was registered before, the test's own saver is removed rather than
            // left behind.
            if (appSaver == null) {
                savers.remove("appFactoryPerformance");
            } else {
                savers.put("appFactoryPerformance", appSaver);
            }
        }
    }

    @Test
    public void aFlushWithNoSaverLeavesTheThreadSavingLaterEvents() throws Exception {
        ReflectionHelpers.setStaticField(DataCollector.class, "handler", null);
        Map<String, EventSaver> savers = ReflectionHelpers.getStaticField(DataCollectionHandler.class, "saversByName");
        // Copies of the map and the default saver, restored in finally, since both are cleared for
        // this test.
        Map<String, EventSaver> kept = new HashMap<>(savers);
        EventSaver keptDefault = ReflectionHelpers.getStaticField(DataCollectionHandler.class, "defaultSaver");
        savers.clear();
        ReflectionHelpers.setStaticField(DataCollectionHandler.class, "defaultSaver", null);
        try {
            // no saver at all yet: this flush drops the event, and the collection thread goes on to its next message
            DataCollector.recordEnd(RuntimeEnvironment.getApplication(), "study", "open", "lesson 1");
            DataCollector.flush();
            final CountDownLatch idle = new CountDownLatch(1);
            ((Handler) ReflectionHelpers.getStaticField(DataCollector.class, "handler")).post(idle::countDown);
            assertTrue(idle.await(5, TimeUnit.SECONDS));

            final List<EventInfo> saved = new ArrayList<>();
            // A saver registered now must be reached by the next flush on the same thread.
            CountDownLatch done = registerSaverInto("study", saved);
            DataCollector.recordEnd(RuntimeEnvironment.getApplication(), "study", "close", "42s");
            DataCollector.flush();

            assertTrue(done.await(5, TimeUnit.SECONDS));
            // Only the later event arrives; the one flushed while no saver existed is never
            // delivered.
            assertEquals(1, saved.size());
            assertEquals("close", saved.get(0).getEventName());
        } finally {
            savers.clear();
            savers.putAll(kept);
            ReflectionHelpers.setStaticField(DataCollectionHandler.class, "defaultSaver", keptDefault);
        }
    }

    /** Registers a saver for the trace that adds what it saves to the list; the latch opens on its first save. */
    private static CountDownLatch registerSaverInto(String trace, List<EventInfo> saved) {
        final CountDownLatch done = new CountDownLatch(1);
        // Every event of each save call is appended to the list, and the latch opens on the first
        // call.
        DataCollectionHandler.registerEventSaver(trace, events -> {
            saved.addAll(events);
            done.countDown();
        });
        return done;
    }
}
