/*
 * Redeems a code typed by the user. The activity itself is the text watcher and click listener for
 * its views. The redeem button is enabled only while the input holds non-space text, and tapping
 * it sends the trimmed code to exchangeCoupons on the io scheduler, with results delivered on the
 * main thread. A success shows the server's spin word or a default message and posts
 * REDEEM_SUCCESS, which WealthActivity listens for to reload. The header's right-side button opens
 * the rules screen.
 */
package com.nd.android.lesson.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.mars.smartbaseutils.utils.StringUtils;
import com.nd.android.lesson.R;
import com.nd.android.lesson.model.CouponCode;
import com.nd.android.lesson.view.base.LsnBaseActivity;
import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.hermes.assist.view.widget.ProgressBarCircularIndeterminate;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 兑换码
 */
public class RedeemedCodeActivity extends LsnBaseActivity implements TextWatcher,View.OnClickListener{

    private ImageButton backButton;
    private EditText codeInput;
    private TextView rulesButton;
    private TextView headerTitle;
    private Button redeemButton;
    private ProgressBarCircularIndeterminate loadingBar;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_redeemed_code;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        bindViews();
        setupListeners();
    }

    private void setupListeners() {
        backButton.setOnClickListener(this);
        rulesButton.setOnClickListener(this);
        redeemButton.setOnClickListener(this);
        codeInput.addTextChangedListener(this);
    }

    private void bindViews() {
        backButton = (ImageButton) findViewById(R.id.ib_left);
        headerTitle = (TextView) findViewById(R.id.tv_header_title);
        // The header's commit button serves as the rules entry; it is made visible and relabelled
        // below.
        rulesButton = (TextView) findViewById(R.id.btn_commit);
        redeemButton = (Button) findViewById(R.id.btn_redeem);
        codeInput = (EditText) findViewById(R.id.et_redeemed_code);
        loadingBar=(ProgressBarCircularIndeterminate)findViewById(R.id.pb_loading);

        rulesButton.setVisibility(View.VISIBLE);
        headerTitle.setText(getString(R.string.redeemed_code));
        rulesButton.setText(getString(R.string.redeemed_rules));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ib_left) {
            finish();
        }else if (id==R.id.btn_commit){
            startActivity(new Intent(RedeemedCodeActivity.this,RedeemedRulesActivity.class));
        } else if (id==R.id.btn_redeem){
            // The code is trimmed before sending. afterTextChanged enables the button on the
            // trimmed length.
            redeem(codeInput.getText().toString().trim());
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The redeem button is enabled only while the input holds at least one non-space character.
        if (codeInput.getText().toString().trim().length()<=0){
            redeemButton.setEnabled(false);
        }else {
            redeemButton.setEnabled(true);
        }
    }

    public void redeem(String exchangeCode) {
        loadingBar.startLoading();
        // Both callbacks touch views, hence the switch back to the main thread before subscribing.
        getDataLayer().getApi().exchangeCoupons(exchangeCode, "").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(code -> {
                    showResult(code);
                }, error -> showError(error));
    }

    private void showResult(CouponCode code) {
        loadingBar.stopLoading();
        // A non-empty spin word from the server takes priority. A null result or empty word falls
        // back to the generic success text.
        if (code != null&&!StringUtils.isEmpty(code.getSpinWord())) {
            showMessage((CharSequence) code.getSpinWord());
        } else {
            showMessage((CharSequence) (getResources().getString(R.string.redeemed_success)));
        }
        // Posted on every successful response, including a null one, and the screen stays open
        // afterwards.
        EventBus.post("REDEEM_SUCCESS");
    }

    private void showError(Throwable error) {
        loadingBar.stopLoading();
        // A failure shows the throwable's message and posts no event, so listeners do not reload.
        showMessage(error.getMessage());
    }

}
