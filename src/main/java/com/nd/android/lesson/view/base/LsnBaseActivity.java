package com.nd.android.lesson.view.base;

import com.nd.android.lesson.service.api.AppClient;
import com.nd.hy.android.hermes.assist.view.base.SingleActivity;

/** Base of the lesson screens that call the course API themselves. */
public abstract class LsnBaseActivity extends SingleActivity {

    /** The course API client. */
    public AppClient getDataLayer() {
        return AppClient.INSTANCE;
    }
}
