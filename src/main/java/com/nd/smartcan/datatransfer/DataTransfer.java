/*
 * Runs file downloads on a shared pool of three threads and posts each task's begin, progress,
 * result or failure to its listener through an Android Handler. downFile takes the handler,
 * downloader and processor from the task's options first, then from the init configuration, then
 * from built-in defaults. It also registers a stop flag under a random task id. The processor
 * reaches the downloader and the stop flag through an adapter. stop() sets that flag, and the flag
 * is removed when the task ends.
 */
package com.nd.smartcan.datatransfer;

import android.os.Handler;
import android.os.Looper;

import com.nd.smartcan.datatransfer.download.BaseFileDownLoader;
import com.nd.smartcan.datatransfer.download.IFileDownloader;
import com.nd.smartcan.datatransfer.listener.IDataProcessListener;
import com.nd.smartcan.datatransfer.listener.IDataProcessListenerForAdapter;
import com.nd.smartcan.datatransfer.process.DefaultDataProcessorForDownFile;
import com.nd.smartcan.datatransfer.process.IDataProcessor;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs file transfers in the background; each task tells its listener, on the configured handler,
 * when it begins, how far it is, and how it ended.
 */
public final class DataTransfer {

    private static final DataTransfer INSTANCE = new DataTransfer();

    /**
     * At most three tasks run at once; later tasks wait in the pool's queue.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    /**
     * Maps a task id to false while the task runs and to true once it is stopped. A missing key
     * means the task has ended or never existed.
     */
    private final Map<String, Boolean> stopFlags = new ConcurrentHashMap<String, Boolean>();
    /**
     * Null until init is called; downFile then falls back to the main looper and a new
     * BaseFileDownLoader.
     */
    private DataTransferConfiguration configuration;

    private DataTransfer() {
    }

    public static DataTransfer getInstance() {
        return INSTANCE;
    }

    public synchronized void init(DataTransferConfiguration configuration) {
        this.configuration = configuration;
    }

    public synchronized boolean isInited() {
        return configuration != null;
    }

    /** Downloads {@code url} to {@code filePath}; returns the task's id, for {@link #stop}. */
    public String downFile(final String url, final String filePath, final IDataProcessListener listener, DataProcessOptions options) {
        final String taskId = UUID.randomUUID().toString();
        DataTransferConfiguration config = configuration;
        // Without a configured handler, callbacks run on the main thread.
        final Handler handler = config != null && config.handler != null ? config.handler : new Handler(Looper.getMainLooper());
        // Options come first, then the configuration, then a new BaseFileDownLoader.
        IFileDownloader downloader = options != null && options.fileDownloader != null ? options.fileDownloader
                : config != null && config.fileDownloader != null ? config.fileDownloader : new BaseFileDownLoader();
        final IDataProcessor processor = options != null && options.dataProcessor != null ? options.dataProcessor
                : new DefaultDataProcessorForDownFile();
        // The flag is registered before the task is submitted, so a stop() right after downFile
        // returns is not lost.
        stopFlags.put(taskId, false);
        final IDataProcessListenerForAdapter adapter = new IDataProcessListenerForAdapter() {
            @Override
            public IFileDownloader getDecodeFile() {
                return downloader;
            }

            @Override
            public void onNotifyProgress(final long current, final long total) {
                handler.post(() -> listener.onNotifyProgress(url, filePath, false, current, total));
            }

            @Override
            public boolean isPause() {
                // Pausing is not supported here; a task can only be stopped.
                return false;
            }

            @Override
            public boolean isStop() {
                // Any value other than FALSE counts as stopped, including the null left once the
                // flag is removed at the end of the task.
                return !Boolean.FALSE.equals(stopFlags.get(taskId));
            }
        };
        executor.execute(() -> {
            handler.post(() -> listener.onNotifyBeginExecute(url, filePath, false));
            try {
                processor.onPreExecute();
                // processData's result passes through onPostExecute, and that value is what the
                // listener receives.
                final Object result = processor.onPostExecute(processor.processData(url, filePath, adapter, null, null, null));
                // A stopped task reports neither success nor failure, so its listener only ever
                // gets the begin call and any progress.
                if (!adapter.isStop()) {
                    handler.post(() -> listener.onNotifyPostExecute(url, filePath, false, result));
                }
            } catch (final Exception e) {
                if (!adapter.isStop()) {
                    handler.post(() -> listener.onNotifyPostFail(url, filePath, false, e));
                }
            } finally {
                // Removing the flag keeps the map from growing; after this, the adapter's isStop()
                // returns true.
                stopFlags.remove(taskId);
            }
        });
        return taskId;
    }

    public void stop(String taskId) {
        if (taskId != null) {
            // replace() only changes existing entries, so stopping a finished or unknown task adds
            // nothing to the map.
            stopFlags.replace(taskId, true);
        }
    }
}
