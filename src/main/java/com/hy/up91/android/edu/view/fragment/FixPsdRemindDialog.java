/*
 * Asks the user to change their password, with the wording and the second button chosen by a
 * LoginConfig given to newInstance. The dialog can't be cancelled, so it closes only through its
 * two buttons, each of which dismisses it and posts an EventBus event naming the choice for other
 * code to act on. When the config allows skipping and offers the seven-day option, the skip button
 * also writes the current time, or zero, to shared preferences under "LAST_REMIND_FIX_PSW_TIME".
 * onResume sets the window width from the screen's shorter side less a 32dp margin.
 */
package com.hy.up91.android.edu.view.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hy.up91.android.edu.service.model.LoginConfig;
import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.data.Restore;
import com.nd.hy.android.commons.util.display.DensityUtils;
import com.nd.hy.android.commons.util.display.ScreenUtils;
import com.nd.hy.android.hermes.assist.view.base.AssistDialogFragment;
import com.nd.hy.android.hermes.frame.base.AppContextHolder;
import com.nd.smartcan.commons.util.system.SharedPreferencesUtil;
import com.up591.android.R;

public class FixPsdRemindDialog extends AssistDialogFragment implements View.OnClickListener {
    private LinearLayout sevenDayIgnoreLayout;
    private CheckBox sevenDayIgnoreCheck;
    private TextView contentView;
    private TextView positiveButton;
    private TextView negativeButton;
    private View dividerLine;
    @Restore("LOGIN_CONFIG")
    private LoginConfig loginConfig;
    /**
     * Created only when the seven-day option is offered; onClick uses it only under that same
     * condition.
     */
    private SharedPreferencesUtil prefs;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_fix_psd_dialog;
    }

    /**
     * loginConfig is held in a field, kept in the saved state when the dialog is recreated.
     * initView and onClick read it, so the dialog has to be made through this method.
     */
    public static FixPsdRemindDialog newInstance(LoginConfig loginConfig) {
        FixPsdRemindDialog dialog = new FixPsdRemindDialog();
        dialog.loginConfig = loginConfig;
        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getDialog() == null) {
            return;
        }
        // Width is the shorter screen side minus 32dp in pixels, so it fits in both orientations;
        // at 1080 by 1920 with 32dp as 96px the width is 984. The height stays as the window
        // already has it.
        int[] sizeArr = ScreenUtils.getScreenSize(getActivity());
        Window window = getDialog().getWindow();
        if (sizeArr[0] < sizeArr[1]) {
            window.setLayout(sizeArr[0] - DensityUtils.dpToPx(getActivity(), 32.0F), getDialog().getWindow().getAttributes().height);
        } else {
            window.setLayout(sizeArr[1] - DensityUtils.dpToPx(getActivity(), 32.0F), getDialog().getWindow().getAttributes().height);
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Back and outside touches can't close it, so the user must pick one of the buttons.
        setCancelable(false);
        bindViews();
        // When skipping is allowed the negative button skips; otherwise it offers
        // verification-code login instead.
        if (loginConfig.isAllowPass()) {
            contentView.setText(R.string.fix_psd_content_des_can_jump);
            negativeButton.setText(R.string.text_jump);
            positiveButton.setText(R.string.modify_psw);
        } else {
            contentView.setText(R.string.fix_psd_content_des);
            negativeButton.setText(R.string.verification_code_login);
            positiveButton.setText(R.string.modify_psw);
        }
        // The checkbox row is shown only when the config offers the seven-day option.
        if (loginConfig.canSevenDayIgnore()) {
            prefs = new SharedPreferencesUtil(AppContextHolder.getContext());
            sevenDayIgnoreLayout.setVisibility(View.VISIBLE);
        } else
            sevenDayIgnoreLayout.setVisibility(View.GONE);
        positiveButton.setOnClickListener(this);
        negativeButton.setOnClickListener(this);
    }

    private void bindViews() {
        // Reads from getView(), so it needs the fragment's view to exist already.
        sevenDayIgnoreLayout = (LinearLayout) getView().findViewById(R.id.ll_seven_day_ignore);
        sevenDayIgnoreCheck = (CheckBox) getView().findViewById(R.id.cb_seven_day_ignore);
        contentView = (TextView) getView().findViewById(R.id.tv_content);
        positiveButton = (TextView) getView().findViewById(R.id.tv_positive);
        negativeButton = (TextView) getView().findViewById(R.id.tv_negative);
        dividerLine = getView().findViewById(R.id.line);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Normal style with the CommonsDialog theme, unlike the bottom-sheet filter dialogs.
        setStyle(STYLE_NORMAL, R.style.CommonsDialog);
    }

    @Override
    protected int getThemeStyle() {
        return R.style.DialogAnimFromBottom;
    }

    @Override
    public void onClick(View v) {
        // Dismissed before any event is posted, so whatever handles the event runs with the dialog
        // already closing.
        dismissAllowingStateLoss();
        if (v.getId() == R.id.tv_positive) {//修改密码
            EventBus.postEvent("MODIFY_PASSWORD");
        } else if (loginConfig.isAllowPass()) {//允许跳过
            if (loginConfig.canSevenDayIgnore()) {
                //是否七天不再提醒
                if (sevenDayIgnoreCheck.isChecked()) {
                    // Stores the moment of skipping in milliseconds; unchecking writes 0 instead,
                    // which overwrites any earlier time.
                    prefs.applyPutLong("LAST_REMIND_FIX_PSW_TIME", System.currentTimeMillis());
                } else {
                    prefs.applyPutLong("LAST_REMIND_FIX_PSW_TIME", 0L);
                }
            }
            EventBus.postEvent("JUMP_MODIFY_PASSWORD");
        } else {
            EventBus.postEvent("VERIFICATION_CODE_LOGIN");
        }
    }
}
