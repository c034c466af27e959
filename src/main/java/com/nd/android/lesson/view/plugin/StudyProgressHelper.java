package com.nd.android.lesson.view.plugin;

import android.util.Log;

import com.nd.android.lesson.data.LessonDataStore;
import com.nd.android.lesson.model.StudyProgress;
import com.nd.android.lesson.service.api.AppClient;
import com.nd.hy.android.commons.bus.EventBus;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Records how far the user got in a resource: kept on the device at once (the catalog shows it
 * offline too) and sent to the server in the background; once the server has it, the course's
 * progress is refreshed ("UPDATE_COURSE_PROGRESS").
 */
public enum StudyProgressHelper {
    INSTANCE;

    private static final String TAG = "StudyProgressHelper";

    /**
     * @param mainId     the resource's main id, under which the catalog looks its progress up
     * @param progress   the position reached, in seconds
     * @param isFinished 1 when the resource is finished
     * @param resourceId the resource's own id
     */
    public void updateStudyProgress(long courseId, int resourceType, long mainId, String title, int progress,
                                    int isFinished, long resourceId) {
        final StudyProgress studyProgress = new StudyProgress(courseId, mainId, title, resourceType, progress, isFinished);
        LessonDataStore.saveStudyProgress(studyProgress, resourceId);
        Observable.fromCallable(() -> AppClient.INSTANCE.getApi().saveStudyProgress(studyProgress))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> EventBus.post("UPDATE_COURSE_PROGRESS"),
                        e -> Log.w(TAG, "progress not sent: " + e.getMessage()));
    }
}
