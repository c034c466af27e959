package com.nd.hy.android.hermes.assist.view.base;

import com.umeng.analytics.MobclickAgent;

/**
 * A dialog whose showing is reported as a page view, named by its title (getTitleResId) or, with
 * none, by its class.
 */
public abstract class TrackAssistDialogFragment extends AssistDialogFragment {

    /** The string resource of the page's name in the statistics; 0 names it by its class. */
    protected int getTitleResId() {
        return 0;
    }

    private String pageName() {
        return getTitleResId() != 0 ? getString(getTitleResId()) : getClass().getCanonicalName();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(pageName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(pageName());
    }
}
