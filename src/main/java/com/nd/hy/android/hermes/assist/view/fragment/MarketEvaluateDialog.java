/*
 * Asks the user to rate the app, with a cancel choice and an encourage choice. Both send an
 * analytics event named from mEntry and then dismiss. Cancel also records the evaluation through
 * MarketUtils. Encourage opens the store's detail page when a store app is installed, or otherwise
 * shows a dialog saying the jump is not possible.
 */
package com.nd.hy.android.hermes.assist.view.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.nd.hy.android.commons.data.Restore;
import com.nd.hy.android.hermes.assist.R;
import com.nd.hy.android.hermes.assist.util.MarketUtils;
import com.nd.hy.android.hermes.assist.view.base.AssistDialogFragment;
import com.nd.hy.android.hermes.frame.base.AppContextHolder;
import com.umeng.analytics.MobclickAgent;

public class MarketEvaluateDialog extends AssistDialogFragment {

    private TextView cancelView;
    private TextView        encourageView;
    private boolean         jumped=false;
    /**
     * Filled through the Restore annotation under the ENTRY key. When it is null, the cancel event
     * name becomes "null_CANCEL".
     */
    @Restore("ENTRY") private String mEntry;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.CommonsDialog);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_market_evaluate;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        bindViews();

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void bindViews() {
        cancelView = (TextView) findView(R.id.tv_cancel);
        encourageView = (TextView) findView(R.id.tv_go_encourage);

        cancelView.setOnClickListener(this::onCancelClicked);
        encourageView.setOnClickListener(this::onEncourageClicked);
    }

    private void onCancelClicked(View view) {
        MobclickAgent.onEvent(getActivity(),mEntry+"_CANCEL");
        MarketUtils.updateEvaluateRecord(true);
        dismissAllowingStateLoss();
    }

    private void onEncourageClicked(View view) {
        jumpToAppStore();
    }

    private void jumpToAppStore() {
        // The event is sent before the store check, so it counts every tap, including taps where
        // no store is installed.
        MobclickAgent.onEvent(getActivity(),mEntry);
        if (MarketUtils.hasInstallAppStore(AppContextHolder.getContext()))
        {
            MarketUtils.launchAppDetail(getActivity());
            // Set only on a successful launch; nothing in this class reads it.
            jumped = true;
        } else {
            MarketUtils.showUnableJumpDialog(getActivity().getSupportFragmentManager());
        }
        dismissAllowingStateLoss();
    }

    @Override
    protected int getThemeStyle() {
        return R.style.DialogAnimFromBottom;
    }
}
