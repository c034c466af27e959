package com.nd.hy.android.hermes.assist.view.base;

import com.umeng.analytics.MobclickAgent;

/**
 * A dialog whose showing is reported as a page view, named by its class.
 */
public abstract class TrackAssistDialogFragment extends AssistDialogFragment {

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getCanonicalName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getCanonicalName());
    }
}
