package com.nd.up91.module.exercise.view.callback;

/** Result of an asynchronous exercise data call. */
public interface ExerciseCallback<T> {
    void onSuccess(T data);

    void onFail(String error);
}
