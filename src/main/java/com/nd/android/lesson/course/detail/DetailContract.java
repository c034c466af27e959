/*
 * Declares a presenter interface and a view interface typed by it, with showContent.
 */
package com.nd.android.lesson.course.detail;

public class DetailContract {

    interface DetailPresenter extends DetailBaseView {
    }

    interface DetailView extends DetailMvpView<DetailPresenter> {

        void showContent();
    }

}
