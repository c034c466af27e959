/*
 * A dialog with no title and a custom style, shown after registration. Its message comes from a
 * string template, with the stored username filled in and colored blue. The confirm button calls
 * the shared listener, if there is one, and then closes the dialog. Back presses and touches
 * outside are turned off, so confirm is the only way out. The static username and listener must be
 * set before the dialog is shown.
 */
package com.hy.up91.android.edu.view.widget;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.up591.android.R;

/**
 * 成功注册自定义对话框
 *
 */
public class RegisterSuccessDlgFragment extends DialogFragment implements View.OnClickListener {

    private TextView contentView;
    private Button confirmButton;
    /**
     * Static, so shared by every instance. Either may be null: then no name is shown, and the
     * confirm button only closes the dialog.
     */
    private static String username;
    private static ConfirmListener confirmListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.custom_dlg);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.register_success_dlg, container, false);

        contentView = rootView.findViewById(R.id.register_dlg_content);
        confirmButton = rootView.findViewById(R.id.register_dlg_confirm);
        confirmButton.setOnClickListener(this);

        String template = getString(R.string.register_dlg_content);
        // A null name becomes an empty string, so the placeholder disappears from the text.
        String fillString = String.format(template, username == null ? "" : username);
        SpannableStringBuilder ssb = new SpannableStringBuilder(fillString);
        // The span starts where the first "%" sits in the template. This matches the name's place
        // in the output only if no format sequence comes before it. For example, with "Welcome
        // %s!" and "abc", the span covers 8 to 11.
        int startPos = template.indexOf("%");
        int endPos = startPos + (username == null ? 0 : username.length());
        // A null or empty name gives endPos equal to startPos, so no span is added.
        if (endPos > startPos) {
            // 0xff0000ff is opaque blue in ARGB.
            ssb.setSpan(new ForegroundColorSpan(0xff0000ff), startPos, endPos,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        contentView.setText(ssb);

        return rootView;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.register_dlg_confirm) {
            if (confirmListener != null) {
                confirmListener.onConfirm();
            }
            // The listener runs before the dialog is dismissed.
            dismiss();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Touches outside and the back key are both turned off, so only the confirm button closes
        // the dialog.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setCancelable(false);
    }

    public interface ConfirmListener {
        void onConfirm();
    }
}
