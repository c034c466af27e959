/*
 * Lets the user report an error in one question. newInstance stores the course and question ids,
 * onCreateDialog builds a dialog with a text field, and submitting sends the trimmed text to the
 * service and reports the result as a toast.
 */
package com.up91.android.exercise.view.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.nd.hy.android.hermes.assist.view.drawable.ToastUtil;
import com.nd.hy.android.hermes.frame.action.None;
import com.nd.hy.android.hermes.frame.action.RequestCallback;
import com.nd.hy.android.hermes.frame.HermesApp;
import com.up91.android.exercise.R;
import com.up91.android.exercise.action.ReportErrorRequest;

/** Reports an error in a question: what the user writes goes to the question bank service. */
public class ReportErrorFragment extends DialogFragment {

    public static ReportErrorFragment newInstance(int courseId, int questionId) {
        ReportErrorFragment fragment = new ReportErrorFragment();
        Bundle args = new Bundle();
        args.putInt("COURSE_ID", courseId);
        args.putInt("QUESTION_ID", questionId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The field is created in code for each new dialog, so text typed in a previous dialog is
        // not carried over.
        final EditText contentEdit = new EditText(requireActivity());
        contentEdit.setHint(R.string.g1_report_error_hint);
        contentEdit.setMinLines(3);
        return new AlertDialog.Builder(requireActivity())
                .setTitle(R.string.g1_report_error)
                .setView(contentEdit)
                .setNegativeButton(R.string.g1_cancel, null)
                .setPositiveButton(R.string.g1_submit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Trimming makes text of blanks count as empty: "   " becomes "" and
                        // nothing is sent.
                        String content = contentEdit.getText().toString().trim();
                        if (TextUtils.isEmpty(content)) {
                            // AlertDialog closes on any button press, so an empty entry also
                            // closes the dialog, with only this toast.
                            ToastUtil.showById(R.string.g1_report_error_empty);
                            return;
                        }
                        report(content);
                    }
                })
                .create();
    }

    private void report(String content) {
        // These ids come from newInstance; getInt gives 0 for a missing key.
        Bundle args = getArguments();
        // The dialog is already closing when this runs, so the request goes through the app's
        // request manager and its result shows as a toast, not in the dialog.
        HermesApp.getInstance().getRequestManager().execute(
                new ReportErrorRequest(args.getInt("COURSE_ID"), args.getInt("QUESTION_ID"), content),
                new RequestCallback<None>() {
                    @Override
                    public void onSuccess(None none) {
                        ToastUtil.showById(R.string.g1_report_error_done);
                    }

                    @Override
                    public void onFail(RequestCallback.RequestError error) {
                        ToastUtil.show(error.getMessage());
                    }
                });
    }
}
