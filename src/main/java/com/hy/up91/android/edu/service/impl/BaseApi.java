package com.hy.up91.android.edu.service.impl;

import com.hy.up91.android.edu.service.api.AppApi;
import com.hy.up91.android.edu.service.api.AppClient;
import com.nd.android.lesson.service.api.LessonApi;
import com.up91.android.exercise.service.api.ExerciseApi;

/** Base of the service implementations: the app's, the question bank's and the course service's APIs. */
public class BaseApi {

    protected final LessonApi lessonService = com.nd.android.lesson.service.api.AppClient.INSTANCE.getApi();

    protected AppApi getApi() {
        return AppClient.INSTANCE.getApi();
    }

    protected ExerciseApi getExerciseApi() {
        return com.up91.android.exercise.service.api.AppClient.INSTANCE.getApi();
    }

    /** The course service, which answers whether the user shared a course for its discount. */
    protected LessonApi getShareApi() {
        return lessonService;
    }
}
