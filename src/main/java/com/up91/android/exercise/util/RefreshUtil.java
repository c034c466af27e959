package com.up91.android.exercise.util;

import android.app.Activity;

import com.up91.android.exercise.service.api.AppClient;
import com.up91.android.exercise.service.model.smart.RefreshProcessInfo;
import com.up91.android.exercise.service.model.smart.SmartExerciseData;
import com.up91.android.exercise.view.exercise.ExerciseLauncher;
import com.up91.android.exercise.view.exercise.ExerciseType;
import com.nd.hy.android.hermes.assist.AssistModule;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The user's last exercise in a course (chapter, race or mock paper, see {@link RefreshProcessInfo}) and
 * going on with it.
 */
public class RefreshUtil {

    /** Hears how going on with the last exercise ended; onSuccess gets the type to open (1 race, 2 mock paper). */
    public interface Callback {
        void onFinish();

        void onError(String msg);

        void onSuccess(int type);
    }

    /** The last exercise of the course, null when there is none. */
    public static Observable<RefreshProcessInfo> loadRefreshProcess(final int courseId) {
        return Observable.fromCallable(() -> AppClient.INSTANCE.getApi().getRefreshProcess(courseId).getDataOrError());
    }

    /** A chapter goes on in the bank's smart exercise; a race or mock paper is handed to the callback to open. */
    public static void continueRefresh(final Activity activity, final Callback callback) {
        loadRefreshProcess(AssistModule.INSTANCE.getUserState().getCourseId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(info -> {
                    if (info == null) {
                        callback.onFinish();
                    } else if (info.getOprType() == 1 || info.getOprType() == 2) {
                        callback.onSuccess(info.getOprType());
                    } else {
                        SmartExerciseData data = new SmartExerciseData();
                        data.setBankId(info.getBankId());
                        data.setExerciseType(ExerciseType.RACE_NORMAL_RESPONSE);
                        ExerciseLauncher.start(activity, data);
                        callback.onFinish();
                    }
                }, error -> callback.onError(error.getMessage()));
    }
}
