/*
 * Base fragment activity that reports each creation and destruction to ActivityLifecycleTracker,
 * calling it only after the framework's own lifecycle handling has run.
 */
package com.nd.commonResource.activity;

import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;

import utils.ActivityLifecycleTracker;

public class BaseActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityLifecycleTracker.onActivityCreated(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityLifecycleTracker.onActivityDestroyed(this);
    }
}
