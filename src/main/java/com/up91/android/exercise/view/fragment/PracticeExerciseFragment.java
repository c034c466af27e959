package com.up91.android.exercise.view.fragment;

import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.frame.action.RequestCallback;
import com.up91.android.exercise.R;
import com.up91.android.exercise.view.adapter.BaseExerciseFragmentStatePaperAdapter;
import com.up91.android.exercise.view.exercise.ComQuestionExercise;
import com.up91.android.exercise.view.exercise.ExerciseType;

import java.util.ArrayList;

/**
 * A practice of questions answered one by one (brush, wrong or collected questions): its question
 * ids come from the question bank service all at once, then the pager shows a page for each.
 */
public abstract class PracticeExerciseFragment extends BaseExerciseFragment {

    /** The ids of the practice's questions (run off the main thread). */
    protected abstract ArrayList<Integer> requestQuestionIds() throws Exception;

    @Override
    protected boolean checkArguments() {
        currentExercise = new ComQuestionExercise(ExerciseType.RACE_NORMAL_RESPONSE);
        return true;
    }

    @Override
    public void loadQuestions() {
    }

    /** The ids are the practice's state on the service, so a retry loads them again. */
    @Override
    protected void loadUserAnswers() {
        postAction(new com.nd.hy.android.hermes.frame.action.Action<ArrayList<Integer>>() {
            @Override
            public ArrayList<Integer> execute() throws Exception {
                return requestQuestionIds();
            }
        }, new RequestCallback<ArrayList<Integer>>() {
            @Override
            public void onSuccess(ArrayList<Integer> ids) {
                if (getActivity() == null) {
                    return;
                }
                if (ids == null || ids.isEmpty()) {
                    hideLoading();
                    showErrorView(false, null);
                    loadingText.setText(R.string.g1_no_question);
                    return;
                }
                questionIds.clear();
                questionIds.addAll(ids);
                questionCount = ids.size();
                showExercise();
            }

            @Override
            public void onFail(RequestCallback.RequestError error) {
                if (getActivity() != null) {
                    showLoadError();
                }
            }
        });
    }

    @Override
    protected void resetPageState() {
        if (pagerAdapter == null) {
            pagerAdapter = new BaseExerciseFragmentStatePaperAdapter(getActivity(), getChildFragmentManager(),
                    newPage(), questionIds, currentExercise.getShowPolity());
            pagerAdapter.setTotalCount(questionCount);
            examViewPager.setAdapter(pagerAdapter);
        } else {
            pagerAdapter.setQuestionIds(questionIds);
            pagerAdapter.notifyDataSetChanged();
        }
    }

    /** A page of the kind this practice shows; the pager builds its pages after it. */
    protected abstract BaseQuestionFragment newPage();

    @Override
    protected void loadMoreQuestions() {
    }

    @Override
    protected void doBack() {
        getActivity().finish();
    }

    protected int getCourseId() {
        return AssistModule.INSTANCE.getUserState().getCourseId();
    }
}
