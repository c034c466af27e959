package com.nd.hy.android.hermes.assist.view.base;

import android.os.Bundle;
import android.view.View;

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

    /** The view of this fragment with the given id (once the view exists). */
    protected <E extends View> E getViewById(int id) {
        return findView(id);
    }
}
