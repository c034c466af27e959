package com.nd.android.lesson.course.detail;

/** A presenter of the course detail, started once its view is ready. */
interface DetailBaseView {
    void onStart();
}
