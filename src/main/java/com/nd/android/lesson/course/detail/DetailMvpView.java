package com.nd.android.lesson.course.detail;

/** A view of the course detail that is tied to its presenter. */
interface DetailMvpView<P> {
    void setPresenter(P presenter);
}
