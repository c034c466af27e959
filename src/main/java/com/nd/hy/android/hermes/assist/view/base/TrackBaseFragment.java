package com.nd.hy.android.hermes.assist.view.base;

/**
 * A plain fragment whose showing and hiding is reported as a page view.
 */
public abstract class TrackBaseFragment extends TrackAssistFragment {
}
