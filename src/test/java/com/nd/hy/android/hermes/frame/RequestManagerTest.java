/*
 * Tests that HermesApp's request manager runs an Action's execute on a worker thread, delivers the
 * RequestCallback on the main looper thread, and passes a BizException's message to onFail.
 * Results cross threads through AtomicReferences, written in the action or callback and read by
 * the test thread. await polls them while idling the main looper so that callbacks posted there
 * get run.
 */
package com.nd.hy.android.hermes.frame;

import android.os.Looper;

import com.nd.hy.android.hermes.assist.base.AssistActionConfig;
import com.nd.hy.android.hermes.assist.base.BizException;
import com.nd.hy.android.hermes.frame.action.Action;
import com.nd.hy.android.hermes.frame.action.ActionManager;
import com.nd.hy.android.hermes.frame.action.RequestCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/** Actions run off the main thread and report on it; failures reach onFail with a readable message. */
@RunWith(RobolectricTestRunner.class)
public class RequestManagerTest {

    /**
     * Polls up to 100 times, each time sleeping 20 ms and then idling the main looper; without the
     * idle, a callback posted to the paused looper would never run. Returns null if nothing
     * arrived within about 2 s.
     */
    private static <T> T await(AtomicReference<T> ref) throws InterruptedException {
        for (int i = 0; i < 100 && ref.get() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ref.get();
    }

    @Test
    public void resultArrivesOnTheMainThread() throws Exception {
        final AtomicReference<Thread> worker = new AtomicReference<>();
        final AtomicReference<String> result = new AtomicReference<>();
        final AtomicReference<Thread> callbackThread = new AtomicReference<>();
        // The action records the thread it runs on; the callback records its own thread and the
        // result.
        HermesApp.getInstance().getRequestManager().execute(new Action<String>() {
            @Override
            public String execute() {
                worker.set(Thread.currentThread());
                return "done";
            }
        }, new RequestCallback<String>() {
            @Override
            public void onSuccess(String r) {
                callbackThread.set(Thread.currentThread());
                result.set(r);
            }

            @Override
            public void onFail(RequestError error) {
            }
        });
        assertEquals("done", await(result));
        // The callback must run on the main looper's thread and the action must not, which checks
        // the hand-off in both directions.
        assertSame(Looper.getMainLooper().getThread(), callbackThread.get());
        assertNotSame(Looper.getMainLooper().getThread(), worker.get());
    }

    @Test
    public void businessErrorKeepsTheServerMessage() throws Exception {
        // AssistActionConfig is installed on ActionManager before the request. onFail is then
        // expected to carry the BizException's message, even though that exception is only the
        // cause of the thrown RuntimeException.
        ActionManager.init(new AssistActionConfig());
        final AtomicReference<String> message = new AtomicReference<>();
        HermesApp.getInstance().getRequestManager().execute(new Action<String>() {
            @Override
            public String execute() throws Exception {
                throw new RuntimeException(new BizException("课程已下架"));
            }
        }, new RequestCallback<String>() {
            @Override
            public void onSuccess(String r) {
            }

            @Override
            public void onFail(RequestError error) {
                message.set(error.getMessage());
            }
        });
        assertEquals("课程已下架", await(message));
    }
}
