package com.nd.hy.android.hermes.assist.view.base;

import android.os.Bundle;
import android.view.WindowManager;

/**
 * Base of the app's screens. After the content is set, a screen gets {@link #initViews} (when it
 * has a layout) and {@link #initData}; a screen without a toolbar hides the window's action bar.
 * The splash page shows full screen.
 */
public abstract class AssistActivity extends RxBaseActivity {

    protected boolean isSplashPage = false;

    @Override
    protected void onPreInit(Bundle savedInstanceState) {
        super.onPreInit(savedInstanceState);
        if (isSplashPage) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        onSetup(savedInstanceState);
    }

    /** Sets the window up (flags and the like) before the content is made. */
    protected void onSetup(Bundle savedInstanceState) {
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        super.afterCreate(savedInstanceState);
        if (!hasToolbar() && getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        if (getLayoutId() != 0) {
            initViews(savedInstanceState);
        }
        initData(savedInstanceState);
    }

    protected void initData(Bundle savedInstanceState) {
    }

    /** Shows the message briefly (a toast). */
    protected void showMessage(CharSequence message) {
        showToast(message);
    }

    protected boolean hasToolbar() {
        return true;
    }

    /** Shows the title in the screen's toolbar (its action bar). */
    protected void setHeaderTitle(CharSequence title) {
        setTitle(title);
    }
}
