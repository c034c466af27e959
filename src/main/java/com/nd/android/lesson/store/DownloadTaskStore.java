package com.nd.android.lesson.store;

import com.activeandroid.query.Select;
import com.nd.hy.android.download.core.data.model.DownloadTask;
import com.nd.hy.android.hermes.assist.AssistModule;

import java.util.ArrayList;
import java.util.List;

/** Queries over the current user's download tasks (extraData "<userId>_<courseId>"). */
public class DownloadTaskStore {

    /** Tasks that are neither completed nor paused by the user, to resume when the network returns. */
    public static List<Long> getPendingTaskIds() {
        List<DownloadTask> tasks = new Select().from(DownloadTask.class)
                .where("extraData LIKE ? ESCAPE '\\'", AssistModule.INSTANCE.getUserState().getUserId() + "\\_%")
                .execute();
        List<Long> taskIds = new ArrayList<>();
        for (DownloadTask task : tasks) {
            if (!task.isCompleted() && !task.isPause()) {
                taskIds.add(task.getTaskId());
            }
        }
        return taskIds;
    }
}
