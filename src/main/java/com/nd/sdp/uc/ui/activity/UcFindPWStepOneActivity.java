/*
 * First step of finding a password by mobile number. The user enters a phone number with a region
 * calling code, Next is enabled only while the input view reports the number as valid, and the
 * number is passed to UcFindPasswordActivity in the "intent_mobile" extra. Tapping the region code
 * opens UcChooseRegionCodeActivity with request code 2. Its RegionCode and RegionDisplayName
 * result updates the input, and validity is checked again. onCreate must run initViews before
 * setListeners, because the listeners use the fields that initViews sets.
 */
package com.nd.sdp.uc.ui.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import com.nd.sdp.uc.R;
import com.nd.sdp.uc.ui.view.InputMobileView;
import com.nd.sdp.uc.util.CountryCode;
import com.nd.sdp.uc.util.UcComponentUtils;
import com.nd.smartcan.commons.util.logger.Logger;

import java.util.Locale;

public class UcFindPWStepOneActivity extends UcBaseActivity {
    private Button nextButton;
    private InputMobileView mobileInput;
    private String pageName = this.getClass().getSimpleName();
    private boolean landscape = false;

    /**
     * Checks validity again on every edit. The null check covers nextButton, which is cleared in
     * onDestroy.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (nextButton != null) {
                nextButton.setEnabled(mobileInput.isMobileValid());
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so the landscape flag from the login page config is known
        // when the orientation is requested.
        setupToolbar();

        // Example: uc_is_landscape true gives SCREEN_ORIENTATION_LANDSCAPE; false gives portrait.
        int screenOrientation = landscape ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        Logger.d(pageName, "screenOrientation=" + screenOrientation);
        if (screenOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.uc_component_activity_find_pw1);
        setTitle(R.string.uc_component_find_password);
        initViews();
        setListeners();
        // Gives the phone field focus as soon as the screen opens.
        mobileInput.requestFocus();
        UcComponentUtils.initDataAnalytics(this);
    }

    private void setupToolbar() {
        landscape = (boolean) UcComponentUtils.getLoginPageConfig().get("uc_is_landscape");
    }

    @Override
    public void onResume() {
        super.onResume();
        UcComponentUtils.trackAnalyticsEvent(this, "onPageStart", pageName);
        UcComponentUtils.trackAnalyticsEvent(this, "onresume", null);
    }

    @Override
    public void onPause() {
        super.onPause();
        UcComponentUtils.trackAnalyticsEvent(this, "onPageEnd", pageName);
        UcComponentUtils.trackAnalyticsEvent(this, "onpause", null);
    }

    private void setListeners() {
        mobileInput.setTextWatcher(mTextWatcher);
        // The starting region uses the device's local calling code and the default locale's
        // country display name.
        mobileInput.setRegion(CountryCode.getLocalCallingCode(), Locale.getDefault().getDisplayCountry());
        mobileInput.setRegionCodeOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UcFindPWStepOneActivity.this, UcChooseRegionCodeActivity.class);
                // Request code 2 is the value onActivityResult checks to apply the chosen region.
                startActivityForResult(intent, 2);
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getCurrentFocus() != null) {
                    InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                }
                // This screen is not finished, so Back from the next step returns here.
                Intent in = new Intent(UcFindPWStepOneActivity.this, UcFindPasswordActivity.class);
                // Sends the number returned by getMobilePhone as the "intent_mobile" extra.
                in.putExtra("intent_mobile", mobileInput.getMobilePhone());
                startActivity(in);
            }
        });
    }

    private void initViews() {
        mobileInput = (InputMobileView) findViewById(R.id.input_mobile);
        mobileInput.setHint(R.string.uc_component_mobile);
        mobileInput.showClearButton();
        nextButton = (Button) findViewById(R.id.btn_next);
    }

    @Override
    protected void onDestroy() {
        try {
            // Hides the keyboard before the view references are dropped. The catch only prints the
            // error, so super.onDestroy still runs.
            if (getCurrentFocus() != null) {
                InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }
            mobileInput = null;
            nextButton = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 2 && resultCode == RESULT_OK && data != null) {
            // A missing RegionCode reads as 0.
            int callingCode = data.getIntExtra("RegionCode", 0);
            String regionName = data.getStringExtra("RegionDisplayName");
            // A code of 0 or less, or an empty name, is ignored, so the current region stays.
            if (callingCode > 0 && !TextUtils.isEmpty(regionName)) {
                mobileInput.setRegion(CountryCode.formatCallingCode(callingCode), regionName);
                if (nextButton != null) {
                    // After a region change, the Next button state is recomputed with the same
                    // validity check the text watcher uses.
                    nextButton.setEnabled(mobileInput.isMobileValid());
                }
            }
        }
    }
}
