/*
 * Shows an alert dialog whose title and message are kept in the fragment arguments, so they
 * survive re-creation of the fragment. Cancel only dismisses it, and confirm calls the callback if
 * one is set. The callback is a plain field and is not saved in the arguments. After the system
 * re-creates the fragment, it stays null until setCallback is called again.
 */
package com.up91.android.exercise.view.common;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.up91.android.exercise.R;

/** A notice that asks to go on: cancel closes it, confirm tells the callback. */
public class CommonNotifyDialogFragment extends DialogFragment {

    public interface ConfirmCallback {
        void onConfirm();
    }

    private ConfirmCallback callback;

    /**
     * Build the fragment through this factory, because onCreateDialog reads title and message from
     * the arguments and would fail without them.
     */
    public static CommonNotifyDialogFragment newInstance(String title, String message) {
        CommonNotifyDialogFragment fragment = new CommonNotifyDialogFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", message);
        fragment.setArguments(args);
        return fragment;
    }

    public void setCallback(ConfirmCallback callback) {
        this.callback = callback;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireActivity())
                .setTitle(getArguments().getString("title"))
                .setMessage(getArguments().getString("message"))
                .setNegativeButton(R.string.confirm_cancel, null)
                .setPositiveButton(R.string.confirm_sure, (dialog, which) -> {
                    if (callback != null) {
                        callback.onConfirm();
                    }
                })
                .create();
    }
}
