package com.hy.up91.android.edu.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hy.up91.android.edu.view.activity.HomeActivty;
import com.hy.up91.android.edu.view.user.GuideActivity;
import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.bus.ann.ReceiveEvents;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.view.base.AssistFragment;
import com.nd.hy.android.hermes.frame.base.AppContextHolder;
import com.nd.smartcan.commons.util.system.SharedPreferencesUtil;
import com.up591.android.R;

/**
 * The splash screen. On the first start the privacy statement must be agreed to first; then, after
 * a short pause, a signed-in user goes to the home screen and anyone else to the guide with its
 * login.
 */
public class SplashFragment extends AssistFragment {

    private static final long SPLASH_MILLIS = 1500L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable leave = new Runnable() {
        @Override
        public void run() {
            leaveSplash();
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_splash;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // The view is inflated without its parent, so it fills SplashActivity's RelativeLayout only
        // when told so.
        getView().setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        showVersion();
        EventBus.registerAnnotatedReceiver(this);
        if (statementAgreed()) {
            handler.postDelayed(leave, SPLASH_MILLIS);
        } else if (getChildFragmentManager().findFragmentByTag(StatementDialog.class.getName()) == null) {
            new StatementDialog().show(getChildFragmentManager(), StatementDialog.class.getName());
        }
    }

    /** StatementDialog posts this once the statement was agreed to (other dialogs post it too). */
    @ReceiveEvents(name = "DIALOG_DISMISS")
    private void onStatementAgreed() {
        if (statementAgreed()) {
            handler.postDelayed(leave, SPLASH_MILLIS);
        }
    }

    private boolean statementAgreed() {
        return new SharedPreferencesUtil(AppContextHolder.getContext()).getBoolean("HAS_SHOW_STATEMENT", false);
    }

    private void showVersion() {
        TextView versionText = getView().findViewById(R.id.tv_splash_version);
        try {
            String versionName = getActivity().getPackageManager()
                    .getPackageInfo(getActivity().getPackageName(), 0).versionName;
            versionText.setText(getString(R.string.j_splash_version, versionName));
        } catch (PackageManager.NameNotFoundException e) {
            versionText.setText(null);
        }
    }

    private void leaveSplash() {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        boolean loggedIn = AssistModule.INSTANCE.getUserState().isLoggedIn();
        startActivity(new Intent(activity, loggedIn ? HomeActivty.class : GuideActivity.class));
        activity.finish();
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(leave);
        EventBus.unregisterAnnotatedReceiver(this);
        super.onDestroy();
    }
}
