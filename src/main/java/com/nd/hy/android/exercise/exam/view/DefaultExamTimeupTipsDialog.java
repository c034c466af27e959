/*
 * Shows that the exam time is over. show refuses, returning false, when there is no paper or the
 * activity is finishing; otherwise it shows one dialog under TAG that cannot be cancelled. Its
 * only button hands the paper in through ExamManager.commitExamResult and then closes the dialog.
 */
package com.nd.hy.android.exercise.exam.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.nd.hy.android.exercise.R;
import com.nd.hy.android.exercise.exam.ExamManager;
import com.nd.up91.module.exercise.data.Paper;
import com.nd.up91.module.exercise.utils.DialogShowHelper;
import com.nd.up91.module.exercise.view.base.ExerciseBaseDialogFragment;

/** Tells that the exam time is over; its only button hands the paper in. */
public class DefaultExamTimeupTipsDialog extends ExerciseBaseDialogFragment implements View.OnClickListener {

    public static final String TAG = DefaultExamTimeupTipsDialog.class.getSimpleName();

    public static boolean show(FragmentActivity activity, Paper paper) {
        // A finishing activity is left alone, so no dialog is added to a screen that is closing.
        if (paper == null || activity.isFinishing()) {
            return false;
        }
        DialogShowHelper.showDialogOnce(activity.getSupportFragmentManager(), new DialogShowHelper.DialogFactory<DialogFragment>() {
            @Override
            public DialogFragment build() {
                DefaultExamTimeupTipsDialog dialog = new DefaultExamTimeupTipsDialog();
                // Not cancellable, so back or a touch outside cannot close it; the button is the
                // only way out.
                dialog.setCancelable(false);
                return dialog;
            }
        }, TAG);
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.ExerciseConfirmDialog);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.include_exercise_confirm, null);
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        ((TextView) view.findViewById(R.id.tv_status_title)).setText(R.string.exam_time_up_title);
        ((TextView) view.findViewById(R.id.tv_dialog_content)).setText(R.string.exam_time_up_content);
        // Shares the confirm layout with the exit dialog but hides the left button, leaving one
        // choice.
        view.findViewById(R.id.tv_left_button).setVisibility(View.GONE);
        TextView right = (TextView) view.findViewById(R.id.tv_right_button);
        right.setText(R.string.confirm_sure);
        right.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Hands in before dismissing, while getActivity still returns the dialog's activity.
        ExamManager.getInstance().commitExamResult(getActivity());
        dismiss();
    }
}
