package com.nd.hy.android.hermes.assist.view.base;

/**
 * Base of the app's plain fragments (see {@link AssistFragment}).
 */
public abstract class BaseFragment extends AssistFragment {
}
