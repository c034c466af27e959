package com.nd.hy.android.hermes.assist.view.base;

/**
 * Base of the app's plain screens (see {@link AssistActivity}).
 */
public abstract class BaseActivity extends AssistActivity {
}
