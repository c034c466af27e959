/*
 * Dialog for entering an Alipay account, prefilled with any account passed to showDialog. The
 * arguments key matches the @Restore field, so bindViews can prefill the input and enable confirm.
 * A text watcher keeps the trimmed input in mAliPayAccount and turns the confirm button on or off.
 * Confirming posts that value on the event bus as EVENT_SAVE_ALIPAY_ACCOUNT and then dismisses the
 * dialog.
 */
package com.nd.android.bk.clock.prize;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.nd.android.bk.clock.R;
import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.data.Restore;
import com.nd.hy.android.commons.view.dialog.DialogHelper;
import com.nd.hy.android.hermes.assist.view.base.BaseDialogFragment;
import com.nd.hy.android.hermes.frame.base.AppContextHolder;
import com.nd.smartcan.commons.util.language.StringUtils;

public class ALiPayAccountInputDialog extends BaseDialogFragment {

    private EditText accountInput;
    private TextView confirmButton;

    @Restore("ALIPAY_ACCOUNT")
    private String mAliPayAccount;

    /**
     * The account travels only as an argument under ALIPAY_ACCOUNT, and the empty string is passed
     * to DialogHelper as the tag.
     */
    public static void showDialog(FragmentManager manager, final String aliPayAccount) {
        DialogHelper.showDialog(manager, new DialogHelper.DialogBuilder<DialogFragment>() {
            @Override
            public DialogFragment build() {
                ALiPayAccountInputDialog dialog = new ALiPayAccountInputDialog();
                Bundle bundle = new Bundle();
                bundle.putString("ALIPAY_ACCOUNT", aliPayAccount);
                dialog.setArguments(bundle);
                return dialog;
            }
        }, "");

    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_ali_account;
    }


    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        bindViews();
        setupListeners();
    }

    private void setupListeners() {

        accountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Because the text is trimmed, whitespace-only input counts as empty: entering "
                // " disables confirm.
                mAliPayAccount = s.toString().trim();
                if (StringUtils.isEmpty(mAliPayAccount)) {
                    confirmButton.setEnabled(false);
                    accountInput.setHint(AppContextHolder.getString(R.string.alipay_account));
                } else {
                    confirmButton.setEnabled(true);
                }
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts the last trimmed value wrapped in a StringBuilder, then dismisses even if
                // the state was already saved.
                EventBus.post("EVENT_SAVE_ALIPAY_ACCOUNT", new StringBuilder(mAliPayAccount));
                dismissAllowingStateLoss();
            }
        });
    }

    private void bindViews() {
        accountInput = (EditText) findView(R.id.cet_alipay_account);
        confirmButton = (TextView) findView(R.id.tv_confirm);

        // Confirm is enabled here only for a non-empty prefill; otherwise its starting state comes
        // from the layout until the watcher runs.
        if (!StringUtils.isEmpty(mAliPayAccount)) {
            accountInput.setText(mAliPayAccount);
            confirmButton.setEnabled(true);
        }
    }

}
