package com.nd.android.lesson.download;

import android.content.Context;

import com.activeandroid.query.Select;
import com.nd.android.lesson.store.DownloadTaskStore;
import com.nd.hy.android.download.core.data.model.DownloadTask;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.frame.base.AppContextHolder;

import java.util.ArrayList;
import java.util.List;

/** The current user's downloaded courses (download tasks tagged "<userId>_<courseId>"). */
public class DownloadedCourses {

    private static final String PREFS = "downloaded_courses";

    /** The courses that have at least one finished download. */
    public static List<Long> getDownloadedCourseIds() {
        String prefix = userId() + "_";
        List<DownloadTask> tasks = new Select().from(DownloadTask.class).where("extraData LIKE ?", prefix + "%").execute();
        List<Long> courseIds = new ArrayList<>();
        for (DownloadTask task : tasks) {
            if (!task.isCompleted()) {
                continue;
            }
            try {
                Long courseId = Long.valueOf(task.getExtraData().substring(prefix.length()));
                if (!courseIds.contains(courseId)) {
                    courseIds.add(courseId);
                }
            } catch (NumberFormatException ignored) {
                // not a course download
            }
        }
        return courseIds;
    }

    /** The download tasks to resume (not finished, not paused by the user). */
    public static List<Long> getResourceIds() {
        return DownloadTaskStore.getPendingTaskIds();
    }

    /** Keeps the name of the resource last studied in the course, shown with its downloads. */
    public static void saveLastStudy(long courseId, long resourceId, String resourceName) {
        AppContextHolder.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString("last_study_" + userId() + "_" + courseId, resourceName)
                .putLong("last_study_id_" + userId() + "_" + courseId, resourceId).apply();
    }

    private static long userId() {
        return AssistModule.INSTANCE.getUserState().getUserId();
    }
}
