/*
 * Builds a screen whose whole content is a frame made in code that holds one fragment. initContent
 * sets the frame as content and lets the subclass read its display type. It then reuses the
 * fragment the manager already holds under the tag, or adds a new one from createFragment, and
 * finally runs initViews.
 */
package com.nd.hy.android.hermes.assist.view.base;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;

import com.nd.hy.android.hermes.assist.R;

/**
 * A screen that shows one fragment, made by {@link #createFragment()}, filling the window.
 */
public abstract class AssistSingleFragmentActivity<F extends Fragment> extends AssistActivity {

    protected F fragment;

    /**
     * This is 0 because initContent builds the content itself and does not call the base version.
     */
    @Override
    protected int getLayoutId() {
        return 0;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void initContent(Bundle savedInstanceState) {
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.hermes_single_fragment_container);
        ViewCompat.setTransitionName(container, getTransitionName());
        setContentView(container);
        readDisplayType(savedInstanceState);
        // After the screen is recreated, the fragment manager has already restored the fragment
        // under this tag; reusing it avoids adding a second copy.
        fragment = (F) getSupportFragmentManager().findFragmentByTag(getFragmentTag());
        if (fragment == null) {
            fragment = createFragment();
            // If createFragment returns null, the frame stays empty and no transaction runs.
            if (fragment != null) {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.hermes_single_fragment_container, fragment, getFragmentTag())
                        .commitAllowingStateLoss();
            }
        }
        initViews(savedInstanceState);
    }

    protected abstract F createFragment();

    /** Reads what the screen shows from the saved state or the extras, before the fragment is made. */
    protected void readDisplayType(Bundle savedInstanceState) {
    }

    protected String getFragmentTag() {
        return getClass().getName();
    }

    protected String getTransitionName() {
        return null;
    }

    @Override
    protected boolean hasToolbar() {
        return false;
    }
}
