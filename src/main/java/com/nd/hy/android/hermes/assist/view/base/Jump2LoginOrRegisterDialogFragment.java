/*
 * Shows a two-button dialog, untitled, in the CommonsDialog style and sliding in from the bottom,
 * telling a guest that an account is needed. Either button dismisses it. Only the positive one
 * calls the user state's onLogout with the host screen, and only when the module has a user state
 * and the host screen is still attached.
 */
package com.nd.hy.android.hermes.assist.view.base;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.R;

/**
 * Tells a guest that the feature needs an account, and leads to the sign-in screen.
 */
public class Jump2LoginOrRegisterDialogFragment extends AssistDialogFragment implements View.OnClickListener {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_common_dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.CommonsDialog);
    }

    /**
     * The base class applies this as the window animations in onStart, and it takes precedence
     * over getAnimationStyle.
     */
    @Override
    protected int getThemeStyle() {
        return R.style.DialogAnimFromBottom;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        ((TextView) findView(R.id.tv_title)).setText(R.string.hermes_login_required_title);
        ((TextView) findView(R.id.tv_content)).setText(R.string.hermes_login_required_content);
        TextView negative = findView(R.id.tv_negative);
        TextView positive = findView(R.id.tv_positive);
        negative.setText(R.string.hermes_cancel);
        positive.setText(R.string.hermes_login_or_register);
        negative.setOnClickListener(this);
        positive.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dismissing first closes the dialog on either button, even when the onLogout step is
        // skipped.
        dismissAllowingStateLoss();
        if (v.getId() == R.id.tv_positive && getActivity() != null && AssistModule.INSTANCE.getUserState() != null) {
            AssistModule.INSTANCE.getUserState().onLogout(getActivity());
        }
    }
}
