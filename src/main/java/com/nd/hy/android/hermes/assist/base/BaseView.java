package com.nd.hy.android.hermes.assist.base;

/** The view side of a presenter: it shows loading, empty, failure and messages. */
public interface BaseView<P> {
    void setPresenter(P presenter);

    void showLoading();

    void hideLoading();

    void showEmpty();

    void showLoadFail();

    void showMessage(String message);
}
