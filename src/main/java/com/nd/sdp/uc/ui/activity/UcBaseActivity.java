/*
 * Base activity that turns a layout's toolbar into the action bar whenever a layout resource is
 * set. setContentView clears the window background, inflates the layout and then looks for
 * R.id.toolbar. The Up arrow is enabled whenever an action bar exists, and pressing it finishes
 * with RESULT_CANCELED.
 */
package com.nd.sdp.uc.ui.activity;

import android.os.Bundle;
import androidx.annotation.LayoutRes;
import androidx.appcompat.widget.Toolbar;
import android.view.View;

import com.nd.sdp.android.common.res.CommonBaseCompatActivity;
import com.nd.sdp.uc.R;

/**
 * Component 通用Activity,封装通用 Toolbar ,设置 Actionbar
 *
 */
public class UcBaseActivity extends CommonBaseCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        getWindow().setBackgroundDrawable(null);
        super.setContentView(layoutResID);
        setupToolbar();
    }

    /**
     * 设置通用Toolbar
     */
    private void setupToolbar() {
        // Set up the toolbar.
        Toolbar toolbar =null;

        View view = findViewById(R.id.toolbar);
        // instanceof also rejects null, so a layout without this id keeps whatever action bar the
        // theme gives.
        if (view instanceof Toolbar){
            toolbar = (Toolbar) view;
            setSupportActionBar(toolbar);
        }

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up always reports RESULT_CANCELED to the caller, replacing any result set earlier.
        setResult(RESULT_CANCELED);
        finish();
        return true;
    }
}
