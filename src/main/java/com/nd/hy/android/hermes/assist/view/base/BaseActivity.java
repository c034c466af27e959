package com.nd.hy.android.hermes.assist.view.base;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import com.nd.hy.android.hermes.assist.R;
import com.nd.hy.android.hermes.frame.action.Action;
import com.nd.hy.android.hermes.frame.action.RequestCallback;

import java.io.Serializable;

/**
 * Base of the app's plain screens (see {@link AssistActivity}): {@link #init} runs once the
 * content and views are made.
 */
public abstract class BaseActivity extends AssistActivity {

    /** The header's back button (ib_left), where the layout has one. */
    protected View backButton;

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        backButton = findView(R.id.ib_left);
        if (backButton != null) {
            // A screen that handles clicks gets the back button's too; otherwise it closes the screen.
            backButton.setOnClickListener(this instanceof View.OnClickListener ? (View.OnClickListener) this : v -> finish());
        }
    }

    /** Runs the request off the main thread; the callback gets its result on the main thread. */
    protected <T extends Serializable> void sendRequest(Action<T> action, RequestCallback<T> callback) {
        postAction(action, callback);
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        super.afterCreate(savedInstanceState);
        init(savedInstanceState);
    }

    protected void init(Bundle savedInstanceState) {
    }

    /** The header (the toolbar) shows the way back, which closes the screen. */
    protected void initHeader() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
