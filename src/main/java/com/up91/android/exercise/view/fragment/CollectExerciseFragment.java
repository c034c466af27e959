package com.up91.android.exercise.view.fragment;

import android.os.Bundle;

import com.up91.android.exercise.service.api.AppClient;

import java.util.ArrayList;

/**
 * Practice of the questions the user collected under a catalog entry ("CATALOG_ID", 0: all); a
 * question whose collection is cancelled leaves the practice.
 */
public class CollectExerciseFragment extends PracticeExerciseFragment {

    public static CollectExerciseFragment newInstance(Bundle bundle) {
        CollectExerciseFragment fragment = new CollectExerciseFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected ArrayList<Integer> requestQuestionIds() throws Exception {
        int catalogId = getArguments() == null ? 0 : getArguments().getInt("CATALOG_ID");
        return AppClient.INSTANCE.getApi().getCollectQuestionIds(getCourseId(), catalogId).getDataOrError();
    }

    @Override
    protected BaseQuestionFragment newPage() {
        return new CollectQuestionFragment();
    }

    public void onCollectionCanceled(int questionId) {
        questionIds.remove(Integer.valueOf(questionId));
        questionCount = questionIds.size();
        if (questionIds.isEmpty()) {
            getActivity().finish();
            return;
        }
        pagerAdapter.setTotalCount(questionCount);
        pagerAdapter.setQuestionIds(questionIds);
        pagerAdapter.notifyDataSetChanged();
    }
}
