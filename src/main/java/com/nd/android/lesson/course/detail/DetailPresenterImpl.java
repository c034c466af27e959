/*
 * Registers itself with the view through setPresenter on construction, and onStart simply asks the
 * view to show its content.
 */
package com.nd.android.lesson.course.detail;

public class DetailPresenterImpl implements DetailContract.DetailPresenter {

    private final DetailContract.DetailView view;

    public DetailPresenterImpl(DetailContract.DetailView view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void onStart() {
        view.showContent();
    }
}
