/*
 * Runs one download task made of Gensee records, as the TaskDownloader that
 * GenseeRecordDownloadFactory chooses. execute() first turns every unconsumed repository into
 * stored resources through RepositoryHandlerManager, then prepares the task and reports it to the
 * listener. It next downloads each resource in turn with a blocking GenseeRecordDownloader, and
 * last sets the task size to the bytes found on disk. One shared downloadHandler carries progress
 * and interrupt checks into each resource download.
 */
package com.nd.android.lesson.download;

import android.content.Context;
import android.util.Log;

import com.activeandroid.ActiveAndroid;
import com.nd.hy.android.download.core.constant.ErrorMessage;
import com.nd.hy.android.download.core.data.model.DownloadResource;
import com.nd.hy.android.download.core.data.model.DownloadTask;
import com.nd.hy.android.download.core.data.model.ResourceRepository;
import com.nd.hy.android.download.core.exception.DownloadException;
import com.nd.hy.android.download.core.service.repository.RepositoryHandler.RepositoryResource;
import com.nd.hy.android.download.core.service.repository.RepositoryHandlerManager;
import com.nd.hy.android.download.core.service.task.base.DownloadHandler;
import com.nd.hy.android.download.core.service.task.base.TaskDownloader;
import com.nd.hy.android.download.core.service.task.base.TaskOwner;
import com.nd.hy.android.download.core.util.FileUtils;

import java.io.File;
import java.util.List;

public class GenseeRecordTaskDownloader extends TaskDownloader {
    protected static final String TAG = GenseeRecordTaskDownloader.class.getSimpleName();
    /**
     * One handler serves the whole task and is passed to every GenseeRecordDownloader.
     */
    DownloadHandler downloadHandler = new DownloadHandler(this);

    public GenseeRecordTaskDownloader(Context context, DownloadTask downloadTask, TaskOwner taskOwner) {
        super(context, downloadTask, taskOwner);
    }

    @Override
    public void execute() throws Exception {
        // Repositories must become resources first, because downloadResources and updateFileSize
        // read the resources those repositories produce.
        checkRepositories();
        prepareTask();
        taskListener.onPrepared(downloadTask);
        downloadResources();
        updateFileSize();
    }

    private void checkRepositories() throws DownloadException {
        List<ResourceRepository> repositories = downloadTask.getRepositories();
        if (repositories == null || repositories.isEmpty()) {
            return;
        }

        // Readiness is checked only when the task has repositories to resolve.
        if (!RepositoryHandlerManager.getInstance().isReady()) {
            Log.e(TAG, "repository handler is not ready!");
            throw new DownloadException(ErrorMessage.REPOSITORY_FAILED);
        }

        for (ResourceRepository repository : repositories) {
            // A consumed repository already produced its resources on an earlier run, so it is not
            // fetched again.
            if (repository.isConsume()) {
                continue;
            }

            RepositoryResource repositoryResource = fetchRepositoryResources(repository);
            // A null or empty result fails the whole task.
            if (repositoryResource == null || repositoryResource.getResources().isEmpty()) {
                throw new DownloadException(ErrorMessage.REPOSITORY_FAILED);
            }

            saveRepositoryResources(repository, repositoryResource);
        }
    }

    private RepositoryResource fetchRepositoryResources(ResourceRepository repository) throws DownloadException {
        try {
            // A DownloadException passes through with its message kept; any other exception is
            // wrapped as REPOSITORY_FAILED.
            return RepositoryHandlerManager.getInstance().fetchResources(repository);
        } catch (DownloadException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            throw new DownloadException(ErrorMessage.REPOSITORY_FAILED);
        }
    }

    private void downloadResources() throws Exception {
        List<DownloadResource> resources = downloadTask.getResources();
        if (resources == null) {
            return;
        }

        // Resources run one at a time; the first one that throws stops the loop, and the exception
        // leaves execute() before updateFileSize runs.
        for (DownloadResource res : resources) {
            GenseeRecordDownloader task = new GenseeRecordDownloader(context, res, downloadHandler);
            task.download();
        }
    }

    private void saveRepositoryResources(ResourceRepository repository, RepositoryResource repositoryResource) {
        // Resources and the consumed flag are written in one transaction, so a failure part way
        // leaves the repository unconsumed and it is fetched again on the next run.
        ActiveAndroid.beginTransaction();
        try {
            List<DownloadResource> resources = repositoryResource.getResources();

            for (int index = 0; index < resources.size(); index++) {
                DownloadResource resource = resources.get(index);

                resource.setRepository(repository);
                resource.setDownloadTask(repository.getDownloadTask());
                resource.save();
            }

            repository.setConsume(true);
            repository.save();

            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    private void updateFileSize() throws DownloadException {
        try {
            // Sums the size of each resource's local path, so folders of 3 MB and 2 MB give 5 MB;
            // any exception is reported as FILE_SIZE_FAILED.
            long fileSize = 0;

            List<DownloadResource> resources = downloadTask.getResources();
            for (DownloadResource resource : resources) {
                fileSize += FileUtils.getFileSize(new File(resource.getLocalPath()));
            }

            downloadTask.setFileSize(fileSize);
            downloadTask.save();
        } catch (Exception e) {
            throw new DownloadException(ErrorMessage.FILE_SIZE_FAILED);
        }
    }
}
