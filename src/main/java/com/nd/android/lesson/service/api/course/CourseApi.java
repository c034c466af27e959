package com.nd.android.lesson.service.api.course;

import com.nd.android.lesson.model.LiveCourseDetail;
import com.nd.android.lesson.service.api.AppClient;
import com.nd.hy.android.hermes.assist.AssistSession;
import com.nd.hy.android.hermes.assist.base.BaseEntry;
import com.nd.hy.android.hermes.assist.base.BizException;

import java.util.List;

import retrofit.RetrofitError;
import rx.Observable;

/** The course requests of the lesson screens, over {@link AppClient}'s API. */
public class CourseApi {

    /**
     * The live class (or its recording) with the parameters to join or play it.
     *
     * @param needNickName whether the caller lacks the user's nickname; the detail carries it either way
     */
    public static LiveCourseDetail getLiveCourseDetail(String liveCourseId, boolean needNickName) throws BizException {
        try {
            return AppClient.INSTANCE.getApi().getLiveCourseDetail(liveCourseId);
        } catch (RetrofitError e) {
            throw new BizException(e.getMessage());
        }
    }

    /** The exam areas (exam types) that the user chooses from: those of the user's special. */
    public static Observable<BaseEntry<List<String>>> getAreaList(long userId) {
        return AppClient.INSTANCE.getApi().getExamType(AssistSession.getInstance().getSpecialId());
    }
}
