/*
 * Asks the learner to confirm leaving a paper they have started, and ends the paper directly when
 * nothing has been answered. showExitConfirm picks the path from the paper's UserAnswerResult. On
 * the dialog path that result is stored in the arguments, and onActivityCreated reads it back so
 * the done count can be filled in. Confirming, like the no-answer path, goes through finishPaper,
 * which notifies ExerciseManager with PAPER_EXITED and then finishes the activity. The back key
 * and outside touches cannot close the dialog, so only its two buttons do.
 */
package com.nd.up91.module.exercise.view;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.nd.hy.android.exercise.R;
import com.nd.up91.module.exercise.ExerciseManager;
import com.nd.up91.module.exercise.data.NotifyStatus;
import com.nd.up91.module.exercise.data.Paper;
import com.nd.up91.module.exercise.data.UserAnswerResult;
import com.nd.up91.module.exercise.utils.DialogShowHelper;
import com.nd.up91.module.exercise.view.base.ExerciseBaseDialogFragment;

/**
 * 退出确认框
 */
public class DefaultExitConfirmDialog extends ExerciseBaseDialogFragment implements
        View.OnClickListener {

    public static final String TAG = DefaultExitConfirmDialog.class.getSimpleName();

    private TextView statusTitleView;
    private TextView contentView;
    private TextView leftButton;
    private TextView rightButton;

    private UserAnswerResult answerResult;
    private boolean contentApplied = false;

    public static DefaultExitConfirmDialog newInstance(UserAnswerResult answerResult) {
        DefaultExitConfirmDialog dialog = new DefaultExitConfirmDialog();
        Bundle args = new Bundle();
        args.putSerializable("BkeyAnswerResult", answerResult);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Returns false only when there is no paper. Otherwise it returns true, whether the activity
     * was finished right away (done count 0) or the confirm dialog was handed to DialogShowHelper.
     */
    public static boolean showExitConfirm(final FragmentActivity activity, Paper paper) {

        if (paper == null) {
            return false;
        }

        activity.getSupportFragmentManager();
        final UserAnswerResult answerResult = paper.getUserAnswerResult();

        if (answerResult.getDoneCnt() == 0) {
            // 一题不做直接结束
            finishPaper(activity);
            return true;
        } else {
            // DialogShowHelper gets a factory rather than a built dialog, so newInstance runs only
            // when build() is called.
            DialogShowHelper.showDialogOnce(activity.getSupportFragmentManager(), new DialogShowHelper.DialogFactory<DialogFragment>() {
                //延迟初始化dialog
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

        statusTitleView.setText(R.string.confirm_exit);
        leftButton.setText(getString(R.string.confirm_cancel));
        rightButton.setText(getString(R.string.confirm_sure));

        fillContent();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Together with keyListener, this leaves the two buttons as the only way to close the
        // dialog.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setOnKeyListener(keyListener);

        //获取参数
        Bundle args = getArguments();
        if (args != null) {
            answerResult = (UserAnswerResult) args.getSerializable("BkeyAnswerResult");
        }
        // A missing result leaves nothing to count, so the dialog closes; fillContent below skips
        // a null result.
        if (answerResult == null) {
            dismiss();
        }

        fillContent();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_left_button) {
            //取消
        } else if (id == R.id.tv_right_button) {
            //退出
            finishPaper(getActivity());
        }
        // Both buttons close the dialog; after the right button, finishPaper has already called
        // finish on the activity.
        dismiss();
    }

    /**
     * 填充剩余内容
     */
    private void fillContent() {
        // Runs from both initViews and onActivityCreated. It writes only once answerResult is
        // known, and contentApplied keeps a second call from writing again. For example, 3
        // answered questions put "3" into the content string.
        if (!contentApplied && answerResult != null) {
            int doneCnt = answerResult.getDoneCnt();
            String doneNum = String.valueOf(doneCnt);
            String undoCaution = getString(R.string.confirm_undone_exit_content, doneNum);
            contentView.setText(undoCaution);

            contentApplied = true;
        }
    }

    /**
     * Static so the no-answer path in showExitConfirm can use it without a dialog instance. The
     * paper sent with the notice comes from ExerciseManager's scene, not from the dialog's
     * arguments.
     */
    private static void finishPaper(final FragmentActivity activity) {
        //通知退出试卷
        try {
            Bundle args = new Bundle();
            args.putSerializable("BkeyPaper", ExerciseManager.INSTANCE.getExerciseScene().getCurrentPaper());
            ExerciseManager.INSTANCE.notifyPaperState(NotifyStatus.PAPER_EXITED, args);
        } catch (Exception e) {
            // Any exception while notifying stops here; the finally block still finishes the
            // activity in every case.
            e.getMessage();
        } finally {
            activity.finish();
        }
    }

    /**
     * Consumes the back key's down event, so pressing back does not close the dialog; other keys
     * pass through.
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
