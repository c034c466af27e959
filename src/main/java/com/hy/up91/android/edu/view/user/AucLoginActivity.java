package com.hy.up91.android.edu.view.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;

import com.hy.up91.android.edu.assistant.LoginBootstrap;
import com.hy.up91.android.edu.service.model.LoginSolutionType;
import com.hy.up91.android.edu.view.activity.HomeActivty;
import com.hy.up91.android.edu.view.fragment.CommonLoginFragment;
import com.hy.up91.android.edu.view.fragment.MessageLoginFragment;
import com.nd.hy.android.hermes.assist.view.base.AssistActivity;
import com.up591.android.R;

/**
 * The login screen: account and password, or phone and SMS code, once the privacy policy is
 * agreed to. A login started from the guide reports back to it with {@link #RESULT_LOGIN}; an
 * inner login (after a logout, IS_INNER_LOGIN) opens the home screen itself.
 */
public class AucLoginActivity extends AssistActivity implements RadioGroup.OnCheckedChangeListener {

    public static final int RESULT_LOGIN = 1000;

    private CheckBox privacyPolicyBox;
    private View loadingView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_auc_login;
    }

    @Override
    protected boolean hasToolbar() {
        return false;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        privacyPolicyBox = findViewById(R.id.cb_privacy_policy);
        loadingView = findViewById(R.id.pb_login_loading);
        RadioGroup types = findViewById(R.id.rg_login_type);
        types.setOnCheckedChangeListener(this);
        if (savedInstanceState == null) {
            types.check(R.id.rb_login_account);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        Fragment fragment = checkedId == R.id.rb_login_sms ? new MessageLoginFragment() : new CommonLoginFragment();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_login_content, fragment)
                .commitAllowingStateLoss();
    }

    public boolean isPrivacyPolicyChecked() {
        return privacyPolicyBox.isChecked();
    }

    public boolean isPrivacyPolicyAgreed() {
        return isPrivacyPolicyChecked();
    }

    /** A login request started. */
    public void onStepOne() {
        loadingView.setVisibility(View.VISIBLE);
    }

    /** The login request ended. */
    public void onStepTwo() {
        loadingView.setVisibility(View.GONE);
    }

    /** The login is about to be sent: the keyboard closes. */
    public void onStepThree() {
        View focus = getCurrentFocus();
        if (focus != null) {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /** The login succeeded with the given way of signing in. */
    public void switchLoginType(LoginSolutionType type) {
        LoginBootstrap.setupLogin(type);
        if (getIntent().getBooleanExtra("IS_INNER_LOGIN", false)) {
            startActivity(new Intent(this, HomeActivty.class));
        } else {
            setResult(RESULT_LOGIN);
        }
        finish();
    }
}
