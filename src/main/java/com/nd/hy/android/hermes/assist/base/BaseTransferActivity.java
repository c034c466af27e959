/*
 * Activity with no toolbar and a translucent status bar that shows a circular loading indicator
 * from a fixed layout and closes without an exit animation.
 */
package com.nd.hy.android.hermes.assist.base;

import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.nd.hy.android.hermes.assist.R;
import com.nd.hy.android.hermes.assist.view.base.AssistActivity;
import com.nd.hy.android.hermes.assist.view.widget.ProgressBarCircularIndeterminate;

public class BaseTransferActivity extends AssistActivity {

    protected ProgressBarCircularIndeterminate progressBar;

    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        // The flag is added before calling super so it is already on the window during any setup
        // the base class does in onCreate.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        super.onCreate(savedInstanceState, persistentState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_course_transfer;
    }


    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // progressBar stays null until initData runs, and the cast relies on pb_loading being that
        // widget type in the layout.
        progressBar = (ProgressBarCircularIndeterminate) findView(R.id.pb_loading);
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0 for both animations removes the closing transition; Android applies it only
        // when called right after finish().
        overridePendingTransition(0, 0);

    }

    @Override
    protected boolean hasToolbar() {
        return false;
    }
}
