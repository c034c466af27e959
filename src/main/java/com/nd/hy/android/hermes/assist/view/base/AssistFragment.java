package com.nd.hy.android.hermes.assist.view.base;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.nd.hy.android.hermes.assist.R;
import com.nd.hy.android.hermes.frame.action.Action;
import com.nd.hy.android.hermes.frame.action.RequestCallback;

import java.io.Serializable;

/**
 * Base of the app's fragments: once the view exists, {@link #initViews} then {@link #initData}
 * run (a fragment may instead override afterCreate).
 */
public abstract class AssistFragment extends RxBaseFragment {

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        initViews(savedInstanceState);
        super.afterCreate(savedInstanceState);
    }

    /** Shows the message briefly (a toast). */
    protected void showMessage(CharSequence message) {
        showToast(message);
    }

    protected void initViews(Bundle savedInstanceState) {
    }

    /** Runs the request off the main thread; the callback gets its result on the main thread. */
    protected <T extends Serializable> void sendRequest(Action<T> action, RequestCallback<T> callback) {
        postAction(action, callback);
    }

    /** Shows an error's message briefly (a toast). */
    protected void showError(String message) {
        showMessage(message);
    }

    /** Shows the title in this fragment's header (its tv_header_title view). */
    protected void setTitle(String title) {
        TextView header = getView() == null ? null : (TextView) getView().findViewById(R.id.tv_header_title);
        if (header != null) {
            header.setText(title);
        }
    }

    /** The view of this fragment with the given id (once the view exists). */
    protected <E extends View> E getViewById(int id) {
        return findView(id);
    }
}
