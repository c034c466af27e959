package com.nd.hy.android.hermes.assist.view.base;

/**
 * Base of the app's plain dialogs (see {@link AssistDialogFragment}).
 */
public abstract class BaseDialogFragment extends AssistDialogFragment {
}
