package com.nd.android.smartcan.datacollection;

import com.nd.android.smartcan.datacollection.help.EventInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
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
        final CountDownLatch done = new CountDownLatch(1);
        DataCollectionHandler.registerEventSaver("study", events -> {
            saved.addAll(events);
            done.countDown();
        });

        DataCollector.recordMiddle(RuntimeEnvironment.getApplication(), "study", "open", "lesson 3");
        DataCollector.recordEnd(RuntimeEnvironment.getApplication(), "study", "close", "42s");
        DataCollector.flush();

        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals(2, saved.size());
        assertEquals("middle", saved.get(0).getType());
        assertEquals("lesson 3", saved.get(0).getExtendInfo());
        assertEquals("end", saved.get(1).getType());
        assertEquals("close", saved.get(1).getEventName());
    }
}
