package com.nd.hy.android.hermes.assist.view.base;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.nd.hy.android.hermes.assist.R;

/**
 * Base of the app's plain fragments (see {@link AssistFragment}): a fragment sets up its content
 * in {@link #onCreateContent} and names its page in the header.
 */
public abstract class BaseFragment extends AssistFragment {

    @Override
    protected void initViews(Bundle savedInstanceState) {
        onCreateContent(savedInstanceState);
    }

    protected void onCreateContent(Bundle savedInstanceState) {
    }

    /** Shows the title in the fragment's header (tv_header_title), or else as the screen's title. */
    protected void setTitle(String title) {
        View header = getView() == null ? null : getView().findViewById(R.id.tv_header_title);
        if (header instanceof TextView) {
            ((TextView) header).setText(title);
        } else if (getActivity() != null) {
            getActivity().setTitle(title);
        }
    }
}
