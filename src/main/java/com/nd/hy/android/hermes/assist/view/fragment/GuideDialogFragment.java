/*
 * Shows a full-view guide overlay that closes on a tap anywhere. newInstance attaches an empty
 * argument bundle, and onCreate applies the GuideUserDlg style. initViews makes this fragment the
 * root view's click listener, so any tap reaches onClick and dismisses the dialog.
 */
package com.nd.hy.android.hermes.assist.view.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.nd.hy.android.hermes.assist.R;
import com.nd.hy.android.hermes.assist.view.base.AssistDialogFragment;

public class GuideDialogFragment extends AssistDialogFragment implements View.OnClickListener {

    private static final String TAG = "LLL" + GuideDialogFragment.class.getName();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_dialog_guide_vote;
    }

    public GuideDialogFragment() {
    }

    public static DialogFragment newInstance() {
        Bundle bundle = new Bundle();
        GuideDialogFragment fragment = new GuideDialogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.GuideUserDlg);
    }

    @Override
    protected int getThemeStyle() {
        // Returns 0 instead of a style resource.
        return 0;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        getView().setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismissAllowingStateLoss();
    }
}
