/*
 * Shows a dialog that asks for a mobile number, under an explanatory text built from an HTML
 * string resource. When the ensure button is tapped, the typed text goes unchanged to the
 * registered OnConfirmListener and the dialog closes. The caller registers that listener before
 * showing the dialog.
 */
package com.up91.android.exercise.mock.detail;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.nd.hy.android.hermes.assist.view.base.BaseDialogFragment;
import com.nd.hy.android.hermes.frame.base.AppContextHolder;
import com.up91.android.exercise.R;

/**
 * 描述 : 模考大赛 绑定手机
 */
public class MockBindMobileDialog extends BaseDialogFragment implements View.OnClickListener {

    private TextView tvDes;
    private TextView tvEnsure;
    private EditText etMobile;

    private OnConfirmListener confirmListener;

    public interface OnConfirmListener {

        /**
         * 确认按钮点击后的回调
         * @param mobile 手机号码
         */
        void onConfirmClick(String mobile);
    }

    /**
     * Call this before the user can tap ensure, because onClick calls the listener directly.
     */
    public void setConfirmListener(OnConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public static MockBindMobileDialog newInstance() {
        return new MockBindMobileDialog();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_mock_bind_mobile;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        initViews();
    }

    private void initViews() {
        tvDes = (TextView) findView(R.id.tv_dialog_des);
        tvEnsure = (TextView) findView(R.id.tv_ensure_apply);
        etMobile = (EditText) findView(R.id.et_mobile);
        tvEnsure.setOnClickListener(this);
        // The string resource contains HTML markup, so it is parsed with Html.fromHtml rather than
        // set as plain text.
        tvDes.setText(Html.fromHtml(AppContextHolder.getString(R.string.mock_exam_bind_mobile_des)));
    }

    @Override
    public void onClick(View v) {
        // No trimming or format check is done here. An empty field reaches the listener as an
        // empty string.
        String mobile = etMobile.getText().toString();
        confirmListener.onConfirmClick(mobile);
        // dismissAllowingStateLoss lets the dialog close even if the host has already saved its
        // instance state.
        dismissAllowingStateLoss();
    }
}
