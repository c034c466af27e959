package com.up91.android.exercise.record;

import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.base.BaseEntry;
import com.nd.hy.android.hermes.frame.base.AppContextHolder;
import com.nd.smartcan.commons.util.system.SystemInfoUtil;
import com.up91.android.exercise.service.api.AppClient;
import com.up91.android.exercise.service.model.RefreshQuestion;

import rx.Observable;
import rx.functions.Func1;

/** The user's question bank records in the current course. */
public class PaperRecorder {

    /** A page of the questions to review (refresh) in the user's course, from the catalog entry entryId. */
    public static Observable<RefreshQuestion> getRefreshQuestion(int entryId, int size, int pageIndex) {
        int courseId = AssistModule.INSTANCE.getUserState().getCourseId();
        return AppClient.INSTANCE.getApi().getRefreshQuestions(courseId, entryId, size, pageIndex, entryId == 0,
                SystemInfoUtil.getVersionCode(AppContextHolder.getContext()))
                .map(new Func1<BaseEntry<RefreshQuestion>, RefreshQuestion>() {
                    @Override
                    public RefreshQuestion call(BaseEntry<RefreshQuestion> entry) {
                        return entry.getDataOrError();
                    }
                });
    }
}
