/*
 * Runs one download task from start to end. It first turns each unconsumed repository into
 * resource rows through the registered handlers, saving them together with the consumed flag in
 * one transaction. It then tells the owner the files are known, downloads over HTTP each resource
 * not yet complete while checking for interruption, and finally saves the summed size on disk as
 * the task's size. Any failure is thrown to the caller and stops the run at that point.
 */
package com.nd.hy.android.download.core.service.task.base;

import android.content.Context;

import com.activeandroid.ActiveAndroid;
import com.nd.hy.android.download.core.constant.ErrorMessage;
import com.nd.hy.android.download.core.data.model.DownloadResource;
import com.nd.hy.android.download.core.data.model.DownloadStatus;
import com.nd.hy.android.download.core.data.model.DownloadTask;
import com.nd.hy.android.download.core.data.model.ResourceRepository;
import com.nd.hy.android.download.core.exception.DownloadException;
import com.nd.hy.android.download.core.service.repository.RepositoryHandler;
import com.nd.hy.android.download.core.service.repository.RepositoryHandlerManager;
import com.nd.hy.android.download.core.util.FileUtils;

import java.io.File;
import java.util.List;

/**
 * Runs one task: reads its repositories into files (once), then downloads each file not yet
 * complete, and keeps the total size.
 */
public class TaskDownloader {

    protected final Context context;
    protected final DownloadTask downloadTask;
    /**
     * DownloadHandler reads this field and downloadTask directly, since they share a package.
     */
    protected final TaskOwner taskListener;

    public TaskDownloader(Context context, DownloadTask downloadTask, TaskOwner taskOwner) {
        this.context = context;
        this.downloadTask = downloadTask;
        this.taskListener = taskOwner;
    }

    public DownloadTask getDownloadTask() {
        return downloadTask;
    }

    public void execute() throws Exception {
        // Consumed repositories are skipped, so running the task again does not add duplicate
        // resources.
        for (ResourceRepository repository : downloadTask.getRepositories()) {
            if (repository.isConsume()) {
                continue;
            }
            RepositoryHandler.RepositoryResource found = RepositoryHandlerManager.getInstance().fetchResources(repository);
            // The repository stays unconsumed here, so the next run asks its handler again.
            if (found == null || found.getResources().isEmpty()) {
                throw new DownloadException(ErrorMessage.REPOSITORY_FAILED);
            }
            // Resources and the consumed flag are committed together. If any save throws, nothing
            // is kept and the repository is fetched again next time, rather than leaving half its
            // files saved.
            ActiveAndroid.beginTransaction();
            try {
                for (DownloadResource resource : found.getResources()) {
                    resource.setRepository(repository);
                    resource.setDownloadTask(downloadTask);
                    resource.save();
                }
                repository.setConsume(true);
                repository.save();
                ActiveAndroid.setTransactionSuccessful();
            } finally {
                ActiveAndroid.endTransaction();
            }
        }
        // Called only after every repository is read and before the first file starts downloading.
        taskListener.onPrepared(downloadTask);
        DownloadHandler handler = new DownloadHandler(this);
        List<DownloadResource> resources = downloadTask.getResources();
        long size = 0;
        for (DownloadResource resource : resources) {
            // Completed resources are not downloaded again, but their files still count toward the
            // task size.
            if (resource.getStatus() != DownloadStatus.STATUS_COMPLETED) {
                handler.checkInterrupted();
                new HttpResourceDownloader(context, resource, handler).download();
                resource.setStatus(DownloadStatus.STATUS_COMPLETED);
                resource.save();
            }
            size += FileUtils.getFileSize(new File(resource.getLocalPath()));
        }
        downloadTask.setFileSize(size);
        downloadTask.save();
    }

    /** Readies the task's files for a run: each one not yet complete waits to be downloaded. */
    protected void prepareTask() {
        // Nothing in execute calls this, so whoever starts a run must call it separately.
        for (DownloadResource resource : downloadTask.getResources()) {
            if (resource.getStatus() != DownloadStatus.STATUS_COMPLETED) {
                resource.setStatus(DownloadStatus.STATUS_WAITING);
                resource.save();
            }
        }
    }
}
