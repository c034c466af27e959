package com.nd.android.lesson.service.api.request;

import com.nd.android.lesson.model.PersonalInfo;
import com.nd.android.lesson.service.api.AppClient;
import com.nd.hy.android.hermes.assist.AssistSession;
import com.nd.hy.android.hermes.assist.base.BaseEntry;

import rx.Observable;

/** Requests of the lesson API that the app's own screens make. */
public final class LessonApiClient {

    private LessonApiClient() {
    }

    /** The signed-in user's personal information, for the user's special. */
    public static Observable<BaseEntry<PersonalInfo>> getPersonalInfo() {
        return AppClient.INSTANCE.getApi().getPersonalInfoForSpecial(AssistSession.getInstance().getSpecialId());
    }
}
