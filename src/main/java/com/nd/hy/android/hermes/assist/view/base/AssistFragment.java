package com.nd.hy.android.hermes.assist.view.base;

import android.os.Bundle;

/**
 * Base of the app's fragments: once the view exists, {@link #initViews} then {@link #initData}
 * run (a fragment may instead override afterCreate).
 */
public abstract class AssistFragment extends RxBaseFragment {

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        super.afterCreate(savedInstanceState);
        initViews(savedInstanceState);
        initData(savedInstanceState);
    }

    /** Shows the message briefly (a toast). */
    protected void showMessage(CharSequence message) {
        showToast(message);
    }

    protected void initViews(Bundle savedInstanceState) {
    }

    protected void initData(Bundle savedInstanceState) {
    }
}
