/*
 * Runs download tasks on one worker thread in queue order, saving each task and posting every
 * status or progress change to EventBus under EVENT_TASK_CHANGED. A task goes from WAITING to
 * PREPARING when its run starts, to DOWNLOADING through onPrepared, and ends as COMPLETED, PAUSE
 * or ERROR. pause and removeTask add the id to stopped, which a queued run checks before starting
 * and the running downloader reads through isInterrupted.
 */
package com.nd.hy.android.download.core;

import android.content.Context;

import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.download.core.data.model.DownloadResource;
import com.nd.hy.android.download.core.data.model.DownloadStatus;
import com.nd.hy.android.download.core.data.model.DownloadTask;
import com.nd.hy.android.download.core.data.model.ResourceRepository;
import com.nd.hy.android.download.core.exception.InterruptTaskException;
import com.nd.hy.android.download.core.service.repository.RepositoryHandler;
import com.nd.hy.android.download.core.service.repository.RepositoryHandlerManager;
import com.nd.hy.android.download.core.service.task.base.TaskOwner;
import com.nd.hy.android.hermes.frame.base.AppContextHolder;

import java.io.File;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Keeps the download tasks and runs them one at a time, in the order they were queued. Each
 * change of a task's state or progress is posted as the event {@link #EVENT_TASK_CHANGED} with
 * the task.
 */
public class DownloadManager implements TaskOwner {

    public static final String EVENT_TASK_CHANGED = "DOWNLOAD_TASK_CHANGED";
    private static DownloadManager instance;

    private final Context context;
    private String downloadPath;
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    /**
     * Ids to stop; written by pause and removeTask, read on the worker thread, and cleared for an
     * id by queue.
     */
    private final Set<Long> stopped = ConcurrentHashMap.newKeySet();

    private DownloadManager(Context context, String downloadPath) {
        // Keeps the application context when there is one, since the singleton outlives any
        // screen.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.downloadPath = downloadPath;
    }

    public static synchronized void init(Context context, String downloadPath) {
        if (instance == null) {
            instance = new DownloadManager(context, downloadPath);
        } else {
            // A later init only changes the path; the first context is kept.
            instance.setDownloadPath(downloadPath);
        }
    }

    /** The manager; before init, one keeping its files in the app's own download folder. */
    public static synchronized DownloadManager getInstance() {
        if (instance == null) {
            Context context = AppContextHolder.getContext();
            // getExternalFilesDir can return null when shared storage is unavailable; then files
            // go under the internal files folder.
            File dir = context.getExternalFilesDir("download");
            instance = new DownloadManager(context, (dir != null ? dir : new File(context.getFilesDir(), "download")).getPath());
        }
        return instance;
    }

    public void registerProcessor(String type, RepositoryHandler handler) {
        RepositoryHandlerManager.getInstance().register(type, handler);
    }

    public void setConfig(DownloadConfig config) {
        DownloadConfig.setInstance(config);
    }

    public String getDownloadPath() {
        return downloadPath;
    }

    public void setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
    }

    /** The folder the files of the current configuration go to. */
    public String getDownloadDir() {
        // Unlike getDownloadPath this asks the current config, which an app may replace; the
        // default config returns this manager's path.
        return DownloadConfig.getInstance().getDownloadPath();
    }

    /** Keeps the task and queues it; returns its id. */
    public long addTask(DownloadTask task) {
        // Saved before queueing because the worker looks the task up again by id.
        task.setStatus(DownloadStatus.STATUS_WAITING);
        task.save();
        queue(task.getTaskId());
        return task.getTaskId();
    }

    /** Queues again the tasks that are not complete. */
    public void resumeTasks(List<Long> taskIds) {
        for (Long id : taskIds) {
            DownloadTask task = DownloadTask.find(id);
            if (task != null && !task.isCompleted()) {
                update(task, DownloadStatus.STATUS_WAITING, null);
                queue(id);
            }
        }
    }

    /** Stops the task (a waiting one does not start); its files stay for a later resume. */
    public void pause(long taskId) {
        // The id is marked first so a queued run never starts and a running one sees
        // isInterrupted; a completed or failed task keeps its status.
        stopped.add(taskId);
        DownloadTask task = DownloadTask.find(taskId);
        if (task != null && (task.isWaiting() || task.isPreparing() || task.isDownloading())) {
            update(task, DownloadStatus.STATUS_PAUSE, null);
        }
    }

    /** Stops the task and forgets it, with its files when deleteFiles is set. */
    public void removeTask(long taskId, boolean deleteFiles) {
        // Marked stopped so a running download is interrupted; a missing task leaves only this
        // mark.
        stopped.add(taskId);
        DownloadTask task = DownloadTask.find(taskId);
        if (task == null) {
            return;
        }
        for (DownloadResource resource : task.getResources()) {
            DownloadConfig.getInstance().createResourceTask(resource).remove(deleteFiles);
        }
        for (ResourceRepository repository : task.getRepositories()) {
            repository.delete();
        }
        task.delete();
    }

    /** Stops every task that waits or runs (at logout); the next getInstance() starts a new manager. */
    public void release() {
        // Every stored task goes through pause, which changes only the active ones; shutdownNow
        // then drops queued runs, and clearing instance makes the next getInstance build a new
        // manager.
        for (DownloadTask task : new com.activeandroid.query.Select().from(DownloadTask.class).<DownloadTask>execute()) {
            pause(task.getTaskId());
        }
        worker.shutdownNow();
        synchronized (DownloadManager.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }

    private void queue(final long taskId) {
        // Unmarks the id so a paused task can run again.
        stopped.remove(taskId);
        worker.execute(new Runnable() {
            @Override
            public void run() {
                runTask(taskId);
            }
        });
    }

    private void runTask(long taskId) {
        DownloadTask task = DownloadTask.find(taskId);
        // Checked again at run time, since the task may have been paused, removed or finished
        // while it waited.
        if (task == null || stopped.contains(taskId) || task.isCompleted()) {
            return;
        }
        update(task, DownloadStatus.STATUS_PREPARING, null);
        try {
            // Blocks the single worker until the download ends, so later tasks wait.
            // InterruptTaskException becomes PAUSE; any other exception becomes ERROR with its
            // message.
            DownloadConfig.getInstance().createTask(context, task, this).execute();
            task.setProgress(100);
            update(task, DownloadStatus.STATUS_COMPLETED, null);
        } catch (InterruptTaskException e) {
            update(task, DownloadStatus.STATUS_PAUSE, null);
        } catch (Exception e) {
            update(task, DownloadStatus.STATUS_ERROR, e.getMessage());
        }
    }

    /**
     * A null error clears any earlier one. The same task object is posted, and EventBus delivers
     * it later on the main thread when called from the worker.
     */
    private void update(DownloadTask task, DownloadStatus status, String error) {
        task.setStatus(status);
        task.setError(error);
        task.save();
        EventBus.post(EVENT_TASK_CHANGED, task);
    }

    @Override
    public void onPrepared(DownloadTask task) {
        update(task, DownloadStatus.STATUS_DOWNLOADING, null);
    }

    @Override
    public void onProgress(DownloadTask task, int percent) {
        // Progress changes leave the status as it is, but each call is saved and posted.
        task.setProgress(percent);
        task.save();
        EventBus.post(EVENT_TASK_CHANGED, task);
    }

    @Override
    public boolean isInterrupted(DownloadTask task) {
        return stopped.contains(task.getTaskId());
    }
}
