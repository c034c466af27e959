package com.nd.hy.android.platform.course.view.download;

import com.activeandroid.query.Select;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.nd.hy.android.download.core.data.model.DownloadTask;
import com.nd.hy.android.download.core.data.model.ResourceRepository;
import com.nd.hy.android.platform.course.view.model.ResourceType;

import java.util.List;

/**
 * Finds the download task of a course resource: among the tasks tagged with the task filter (the
 * user and course, e.g. "<userId>_<courseId>"), the one with a repository of the resource.
 */
public final class DownloadTaskLookup {

    private static String taskFilter = "";
    private static String docType = "document";
    private static final ObjectMapper objectMapper = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private DownloadTaskLookup() {
    }

    /** Reads the course and resource models kept as JSON in a download's extra data. */
    public static ObjectMapper getObjectMapper() {
        return objectMapper;
    }

    public static void setTaskFilter(String filter) {
        taskFilter = filter == null ? "" : filter;
    }

    /** The repository type under which documents are downloaded. */
    public static void setDocType(String type) {
        docType = type;
    }

    public static DownloadTask getDownloadTask(ResourceType type, String resourceId) {
        String repositoryType = type == ResourceType.DOCUMENT ? docType : type.name();
        List<DownloadTask> tasks = new Select().from(DownloadTask.class).where("extraData = ?", taskFilter).execute();
        for (DownloadTask task : tasks) {
            for (ResourceRepository repository : task.getRepositories()) {
                if (repositoryType.equals(repository.getType()) && resourceId.equals(repository.getUri())) {
                    return task;
                }
            }
        }
        return null;
    }

    public static DownloadTask getTask(ResourceType type, String resourceId) {
        return getDownloadTask(type, resourceId);
    }

    /** The id of the resource's download task as text; null when it has none. */
    public static String getTaskId(ResourceType type, String resourceId) {
        DownloadTask task = getDownloadTask(type, resourceId);
        return task == null ? null : String.valueOf(task.getTaskId());
    }
}
