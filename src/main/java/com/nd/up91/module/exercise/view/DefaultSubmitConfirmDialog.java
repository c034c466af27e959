/*
 * Asks the learner to confirm handing in a paper, showing how many questions are still unanswered.
 * When at least one question is done, showSubmitConfirm shows the dialog through DialogShowHelper,
 * passing the paper's UserAnswerResult in the arguments. onActivityCreated reads that result back.
 * fillContent then writes either an all-done message or the undone count in a highlight colour.
 * Confirming calls ExerciseManager.commitExerciseResult; the back key and outside touches are
 * blocked, so only the two buttons close it.
 */
package com.nd.up91.module.exercise.view;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.nd.hy.android.exercise.R;
import com.nd.up91.module.exercise.ExerciseManager;
import com.nd.up91.module.exercise.data.Paper;
import com.nd.up91.module.exercise.data.UserAnswerResult;
import com.nd.up91.module.exercise.utils.DialogShowHelper;
import com.nd.up91.module.exercise.view.base.ExerciseBaseDialogFragment;

/**
 * 提交试卷确认框
 */
public class DefaultSubmitConfirmDialog extends ExerciseBaseDialogFragment implements View.OnClickListener {

    public static final String TAG = DefaultSubmitConfirmDialog.class.getSimpleName();

    private TextView statusTitleView;
    private TextView contentView;
    private TextView leftButton;
    private TextView rightButton;

    private UserAnswerResult answerResult;
    private boolean contentApplied = false;

    public static DefaultSubmitConfirmDialog newInstance(UserAnswerResult answerResult) {
        DefaultSubmitConfirmDialog dialog = new DefaultSubmitConfirmDialog();
        Bundle args = new Bundle();
        args.putSerializable("BkeyAnswerResult", answerResult);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Returns false when there is no paper or the activity is finishing, and true otherwise. With
     * nothing answered it returns true without showing a dialog or committing anything.
     */
    public static boolean showSubmitConfirm(final FragmentActivity activity, Paper paper) {
        if (paper == null) {
            return false;
        }

        if (activity.isFinishing()) {
            return false;
        }

        activity.getSupportFragmentManager();
        final UserAnswerResult answerResult = paper.getUserAnswerResult();

        if (answerResult.getDoneCnt() == 0) {
            return true;
        } else {
            // The factory defers building the dialog until DialogShowHelper calls build().
            DialogShowHelper.showDialogOnce(activity.getSupportFragmentManager(), new DialogShowHelper.DialogFactory<DialogFragment>() {
                @Override
                public DialogFragment build() {
                    return newInstance(answerResult);
                }
            }, null);
        }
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
        statusTitleView = (TextView) view.findViewById(R.id.tv_status_title);
        contentView = (TextView) view.findViewById(R.id.tv_dialog_content);
        leftButton = (TextView) view.findViewById(R.id.tv_left_button);
        rightButton = (TextView) view.findViewById(R.id.tv_right_button);

        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);

        statusTitleView.setText(getString(R.string.confirm_submit_title));
        leftButton.setText(getString(R.string.confirm_cancel));
        rightButton.setText(getString(R.string.confirm_sure));

        fillContent();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setOnKeyListener(keyListener);

        Bundle args = getArguments();
        if (args != null) {
            answerResult = (UserAnswerResult) args.getSerializable("BkeyAnswerResult");
        }
        // Without a result there is nothing to show, so the dialog closes; fillContent then skips
        // the null result.
        if (answerResult == null) {
            dismiss();
        }

        fillContent();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_left_button) {
            //取消交卷
        } else if (id == R.id.tv_right_button) {
            //交卷
            ExerciseManager.INSTANCE.commitExerciseResult(getActivity());
        }
        // Dismisses after either button; the commit call above runs first.
        dismiss();
    }

    /**
     * 填充提示内容
     */
    private void fillContent() {
        // Called from both initViews and onActivityCreated. It writes only once answerResult is
        // set, and contentApplied stops the undone path from writing twice.
        if (!contentApplied && answerResult != null) {
            // This branch returns before setting contentApplied, so a repeated call sets the same
            // text again.
            if (answerResult.getTotalCnt() == answerResult.getDoneCnt()) {
                //已做完全部
                contentView.setText(getString(R.string.confirm_submit_content_doned));
                return;
            }
            //未做完全部
            int undone = answerResult.getTotalCnt() - answerResult.getDoneCnt();
            String undoneNum = String.valueOf(undone);
            String undoCaution = getString(R.string.confirm_submit_content_undoned, undoneNum);
            SpannableString distinctString = new SpannableString(undoCaution);
            // Colours undoneNum.length() characters starting at offset 4 of the formatted text:
            // offset 4 alone for 3 undone, offsets 4 and 5 for 12 undone. The formatted text must
            // reach that end offset, or setSpan throws.
            distinctString.setSpan(new ForegroundColorSpan(
                    getResources().getColor(R.color.confirm_nodone_count_color)), 4, 4 + undoneNum.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            contentView.setText(distinctString);
            contentApplied = true;
        }
    }

    /**
     * Consumes the back key's down event so back cannot close the confirm dialog; other keys go
     * through.
     */
    private DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode,
                             KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK
                    && event.getAction() == KeyEvent.ACTION_DOWN) {
                return true;
            }
            return false;
        }
    };


}
