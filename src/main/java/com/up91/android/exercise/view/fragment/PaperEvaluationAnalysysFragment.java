/*
 * Shows a finished paper's evaluation score and analysis. It requests statistics for the single
 * restored paper, then shows the first result or a no-result message. Its buttons relaunch the
 * paper in full-explain mode, in wrong-only explain mode, or, after a confirm dialog, in normal
 * answering mode.
 */
package com.up91.android.exercise.view.fragment;

import androidx.fragment.app.DialogFragment;

import com.nd.hy.android.commons.data.Restore;
import com.nd.hy.android.commons.view.dialog.DialogHelper;
import com.nd.hy.android.hermes.frame.action.RequestCallback;
import com.up91.android.exercise.R;
import com.up91.android.exercise.action.PaperStatisticsRequest;
import com.up91.android.exercise.service.model.paper.Paper;
import com.up91.android.exercise.service.model.paper.PaperStatistics;
import com.up91.android.exercise.view.common.CommonNotifyDialogFragment;
import com.up91.android.exercise.view.exercise.ExerciseLauncher;
import com.up91.android.exercise.view.exercise.ExerciseType;
import com.up91.android.exercise.view.fragment.base.AbsEvaluationAnalysysFragment;

import java.util.ArrayList;

/**
 * < 测评成绩 & 分析 Fragment
 */
public class PaperEvaluationAnalysysFragment extends AbsEvaluationAnalysysFragment implements CommonNotifyDialogFragment.ConfirmCallback {

    /**
     * Restored under "paper_has_finish"; loadData and every launch read it, so it must be set
     * before loadData runs.
     */
    @Restore("paper_has_finish")
    private Paper paper;

    @Override
    protected void loadData() {
        loadingProgress.show();
        ArrayList<Integer> paperIds = new ArrayList<Integer>();
        paperIds.add(paper.getPaperId());

        PaperStatisticsRequest request = new PaperStatisticsRequest(paperIds, paper.getCourseId());
        postAction(request, new RequestCallback<ArrayList<PaperStatistics>>() {
            @Override
            public void onSuccess(ArrayList<PaperStatistics> paperStatistics) {
                loadingProgress.hide();
                hideErrorViews();
                // Only the first statistics entry is shown, which matches the single paper id
                // sent; a null or empty list shows the no-result text.
                if (paperStatistics != null && paperStatistics.size() > 0) {
                    showStatistics(paperStatistics.get(0));
                } else {
                    showMessage("暂无测评结果");
                }
            }

            @Override
            public void onFail(RequestCallback.RequestError error) {
                loadingProgress.hide();
                onLoadError(error);
            }
        });
    }

    @Override
    public void onConfirm() {
        // Relaunches the same paper for fresh answering with the extra true flag, then finishes
        // this activity so the result screen does not stay behind the new one.
        ExerciseLauncher.launch(getActivity(), paper, ExerciseType.RACE_NORMAL_RESPONSE, true);
        getActivity().finish();
    }

    @Override
    protected void onAllAnalysisClick() {
        ExerciseLauncher.launch(getActivity(), paper, ExerciseType.RACE_ALL_EXPLAIN);
    }

    @Override
    protected void onErrorAnalysisClick() {
        ExerciseLauncher.launch(getActivity(), paper, ExerciseType.RACE_WRONG_EXPLAIN);
    }

    @Override
    protected void onRetryClick() {
        // The dialog built by initViews has this fragment as its callback, so the retry starts
        // only from onConfirm, after the learner confirms the tip.
        DialogHelper.showDialog(getChildFragmentManager(),
                        this::initViews, "notify_dialog");
    }

    private DialogFragment initViews() {
        CommonNotifyDialogFragment notifyDialogFragment = CommonNotifyDialogFragment.newInstance(
                getResources().getString(R.string.tip),
                getResources().getString(R.string.paper_retry_tip));
        notifyDialogFragment.setCallback(this);
        return notifyDialogFragment;
    }
}
