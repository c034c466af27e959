/*
 * Runs a practice over the questions the user collected. The question ids come from one service
 * call that uses the course and the catalog node's id and mark. When a page reports that its
 * question's collection was cancelled, the id is removed from the shared list and the pager is
 * refreshed. Removing the last id closes the screen.
 */
package com.up91.android.exercise.view.fragment;

import android.os.Bundle;

import com.up91.android.exercise.service.api.AppClient;
import com.up91.android.exercise.service.model.CollectCataloge;

import java.util.ArrayList;

/**
 * Practice of the questions the user collected under a catalog node ("COLLECT_CATALOGE", with the
 * collect mark it lists); a question whose collection is cancelled leaves the practice.
 */
public class CollectExerciseFragment extends PracticeExerciseFragment {

    public static CollectExerciseFragment newInstance(Bundle bundle) {
        CollectExerciseFragment fragment = new CollectExerciseFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected boolean checkArguments() {
        // The checks run left to right and stop at the first failure, so the base check, which
        // also creates the exercise, runs only when the arguments carry the catalog.
        return getArguments() != null && getArguments().getSerializable("COLLECT_CATALOGE") != null
                && super.checkArguments();
    }

    @Override
    protected ArrayList<Integer> requestQuestionIds() throws Exception {
        CollectCataloge cataloge = (CollectCataloge) getArguments().getSerializable("COLLECT_CATALOGE");
        // The course is the user's current course.
        return AppClient.INSTANCE.getApi().getCollectQuestionIds(getCourseId(), cataloge.getCatalogId(),
                cataloge.getMarkResult()).getDataOrError();
    }

    @Override
    protected BaseQuestionFragment newPage() {
        return new CollectQuestionFragment();
    }

    public void onCollectionCanceled(int questionId) {
        // Integer.valueOf selects remove(Object), so the id itself is dropped; with a plain int,
        // remove(int) would drop the element at that index instead.
        questionIds.remove(Integer.valueOf(questionId));
        questionCount = questionIds.size();
        // With nothing left to practise, the screen closes rather than showing an empty pager.
        if (questionIds.isEmpty()) {
            getActivity().finish();
            return;
        }
        // The adapter gets the new count and ids before it is notified, so the pager rebuilds with
        // one page fewer.
        pagerAdapter.setTotalCount(questionCount);
        pagerAdapter.setQuestionIds(questionIds);
        pagerAdapter.notifyDataSetChanged();
    }
}
