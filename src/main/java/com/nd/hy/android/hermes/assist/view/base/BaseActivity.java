package com.nd.hy.android.hermes.assist.view.base;

import android.os.Bundle;
import android.view.MenuItem;

/**
 * Base of the app's plain screens (see {@link AssistActivity}): {@link #init} runs once the
 * content and views are made.
 */
public abstract class BaseActivity extends AssistActivity {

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
