/*
 * Registers a receiver object whose private annotated methods subscribe by event name. Plain,
 * data-carrying and sticky events are then posted to the static EventBus, and the order of the
 * recorded calls is checked. The bus and its sticky store are shared static state, so tearDown
 * unregisters the receiver and clears the sticky events after each test.
 */
package com.nd.hy.android.commons.bus;

import com.nd.hy.android.commons.bus.ann.ReceiveEvents;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Receivers get the events they name, with their data; sticky events also reach later receivers. */
@RunWith(RobolectricTestRunner.class)
public class EventBusTest {

    static class Receiver {
        final List<String> got = new ArrayList<>();

        /**
         * One method may list several names; posting either A or B adds the same entry.
         */
        @ReceiveEvents(name = {"A", "B"})
        private void onAorB() {
            got.add("AorB");
        }

        @ReceiveEvents(name = "DATA")
        private void onData(Integer value) {
            got.add("DATA" + value);
        }
    }

    private final Receiver receiver = new Receiver();

    @After
    public void tearDown() {
        EventBus.unregisterAnnotatedReceiver(receiver);
        EventBus.clearStickyEvents();
    }

    @Test
    public void namedEventsReachTheirMethods() {
        EventBus.registerAnnotatedReceiver(receiver);
        EventBus.post("B");
        EventBus.post("DATA", 7);
        // No method names OTHER, so nothing is added and the list stays at two entries.
        EventBus.post("OTHER");
        assertEquals(List.of("AorB", "DATA7"), receiver.got);
    }

    @Test
    public void stickyEventReachesALaterReceiverUntilCleared() {
        EventBus.postSticky("DATA", 3);
        // Registration alone replays the sticky DATA 3 to onData, with no new post.
        EventBus.registerAnnotatedReceiver(receiver);
        assertEquals(List.of("DATA3"), receiver.got);

        EventBus.unregisterAnnotatedReceiver(receiver);
        // Only DATA's sticky value is dropped, so the late receiver gets nothing.
        EventBus.clearStickyEvents("DATA");
        Receiver late = new Receiver();
        EventBus.registerAnnotatedReceiver(late);
        assertTrue(late.got.isEmpty());
        EventBus.unregisterAnnotatedReceiver(late);
    }
}
