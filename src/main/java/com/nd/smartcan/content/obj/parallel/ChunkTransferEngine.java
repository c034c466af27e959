/*
 * Runs chunk jobs on one shared fixed pool of three threads. It maps each key to the Future of its
 * job, so a second submit for a key still running gets the first Future back instead of starting a
 * new job.
 */
package com.nd.smartcan.content.obj.parallel;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/** The thread pool that runs the chunks of parallel transfers; a chunk already running under its key is not started twice. */
public final class ChunkTransferEngine {

    /**
     * At most three chunk jobs run at once across all transfers; any more wait in the pool's
     * queue.
     */
    public static final int CORE_POOL_SIZE = 3;
    private static final ChunkTransferEngine INSTANCE = new ChunkTransferEngine();

    private final ExecutorService mExecutor = Executors.newFixedThreadPool(CORE_POOL_SIZE);
    private final Map<String, Future> mRunning = new ConcurrentHashMap<String, Future>();

    private ChunkTransferEngine() {
    }

    public static ChunkTransferEngine getInstance() {
        return INSTANCE;
    }

    public synchronized Future submit(final String key, final Callable callable) {
        Future running = mRunning.get(key);
        // A Future that is done but still in the map fails this check, so a new job starts for
        // that key.
        if (running != null && !running.isDone()) {
            return running;
        }
        Future future = mExecutor.submit(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                try {
                    return callable.call();
                } finally {
                    // The finally block frees the key whether the job returns or throws, so a
                    // failed chunk can be submitted again.
                    mRunning.remove(key);
                }
            }
        });
        // The job's removal can run before this put when the job is quick, which leaves a done
        // Future in the map; the isDone check above then skips it.
        mRunning.put(key, future);
        return future;
    }
}
