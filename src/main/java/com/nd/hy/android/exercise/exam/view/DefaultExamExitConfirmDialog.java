/*
 * Handles leaving an exam paper. show returns false without a paper; with no answered question it
 * exits at once, and otherwise it shows a confirm dialog carrying the answered count. Exiting,
 * either straight from show or from the confirm button, sends PAPER_EXITED through ExamManager
 * with the exam scene's current paper, then finishes the activity.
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
import com.nd.up91.module.exercise.data.NotifyStatus;
import com.nd.up91.module.exercise.data.Paper;
import com.nd.up91.module.exercise.utils.DialogShowHelper;
import com.nd.up91.module.exercise.view.base.ExerciseBaseDialogFragment;

/** Asks before leaving an exam that has answers; the answers stay for continuing it later. */
public class DefaultExamExitConfirmDialog extends ExerciseBaseDialogFragment implements View.OnClickListener {

    public static final String TAG = DefaultExamExitConfirmDialog.class.getSimpleName();

    /**
     * Returns true both when it exits straight away and when it opens the dialog, so a caller
     * cannot tell which happened.
     */
    public static boolean show(final FragmentActivity activity, Paper paper) {
        if (paper == null) {
            return false;
        }
        final int doneCnt = paper.getUserAnswerResult().getDoneCnt();
        // With nothing answered there is nothing to confirm, so it leaves without asking.
        if (doneCnt == 0) {
            exit(activity);
            return true;
        }
        // The dialog is only built inside the factory and is registered under TAG.
        DialogShowHelper.showDialogOnce(activity.getSupportFragmentManager(), new DialogShowHelper.DialogFactory<DialogFragment>() {
            @Override
            public DialogFragment build() {
                DefaultExamExitConfirmDialog dialog = new DefaultExamExitConfirmDialog();
                Bundle args = new Bundle();
                // Kept in the fragment arguments, which Android restores when the dialog is
                // recreated.
                args.putInt("BkeyDoneCount", doneCnt);
                dialog.setArguments(args);
                return dialog;
            }
        }, TAG);
        return true;
    }

    private static void exit(FragmentActivity activity) {
        Bundle extra = new Bundle();
        // The paper put in the extra is the exam scene's current paper, not the paper handed to
        // show.
        extra.putSerializable("BkeyPaper", ExamManager.getInstance().getExamScene().getCurrentPaper());
        // Listeners are told before the activity finishes.
        ExamManager.getInstance().notifyPaperState(NotifyStatus.PAPER_EXITED, extra);
        activity.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.ExerciseConfirmDialog);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent; the base class places the view.
        return inflater.inflate(R.layout.include_exercise_confirm, null);
    }

    /**
     * The answered count fills the content string as text, 0 when arguments are missing; with 3
     * answered the text gets "3".
     */
    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        ((TextView) view.findViewById(R.id.tv_status_title)).setText(R.string.confirm_exit);
        ((TextView) view.findViewById(R.id.tv_dialog_content)).setText(getString(R.string.confirm_undone_exit_content,
                String.valueOf(getArguments() == null ? 0 : getArguments().getInt("BkeyDoneCount"))));
        TextView left = (TextView) view.findViewById(R.id.tv_left_button);
        TextView right = (TextView) view.findViewById(R.id.tv_right_button);
        left.setText(R.string.confirm_cancel);
        right.setText(R.string.confirm_sure);
        left.setOnClickListener(this);
        right.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the right (sure) button exits; the left (cancel) button falls through to dismiss.
        if (v.getId() == R.id.tv_right_button) {
            exit(getActivity());
        }
        // Runs for both buttons, after any exit.
        dismiss();
    }
}
