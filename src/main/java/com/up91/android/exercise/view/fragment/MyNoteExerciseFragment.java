/*
 * Shows the questions of a user's notes in a pager, starting at a chosen question. The question
 * ids come in through the arguments, so loadQuestions and loadMoreQuestions do nothing.
 * loadUserAnswers posts a SaveNoteRequest and shows the pager on success. Leaving posts an
 * ExitNoteRequest and finishes the activity whether it succeeds or fails.
 */
package com.up91.android.exercise.view.fragment;

import android.os.Bundle;
import android.view.View;

import com.nd.hy.android.hermes.frame.action.None;
import com.nd.hy.android.hermes.frame.action.RequestCallback;
import com.up91.android.exercise.action.ExitNoteRequest;
import com.up91.android.exercise.action.SaveNoteRequest;
import com.up91.android.exercise.view.adapter.BaseExerciseFragmentStatePaperAdapter;
import com.up91.android.exercise.view.exercise.ComQuestionExercise;
import com.up91.android.exercise.view.exercise.ExerciseType;

import java.util.ArrayList;

public class MyNoteExerciseFragment extends BaseExerciseFragment {
    private int questionId;
    private boolean hasLoadAdvertisement;

    public static MyNoteExerciseFragment newInstance(Bundle bundle){
        MyNoteExerciseFragment myNoteExerciseFragment = new MyNoteExerciseFragment();
        myNoteExerciseFragment.setArguments(bundle);
        return myNoteExerciseFragment;
    }

    @Override
    protected boolean checkArguments() {
        Bundle bundle = getArguments();
        if(bundle == null){
            return false;
        }
        questionId = bundle.getInt("QUESTION_ID");
        questionIds.addAll((ArrayList<Integer>)bundle.getSerializable("QUESTION_IDS"));
        hasLoadAdvertisement = bundle.getBoolean("has_load_advertisement");
        currentExercise = new ComQuestionExercise(ExerciseType.RACE_ALL_EXPLAIN);
        currentExercise.setIsMyNoteType(true);
        return true;
    }

    @Override
    public void loadQuestions() {

    }

    @Override
    protected void loadUserAnswers() {
        postAction(new SaveNoteRequest(questionId, (ArrayList<Integer>)questionIds), new RequestCallback<None>() {
            @Override
            public void onSuccess(None none) {
                showExercise();
            }

            @Override
            public void onFail(RequestCallback.RequestError error) {
                showLoadError();
            }
        });
    }

    @Override
    protected void showExercise() {
        resetPageState();
        hideLoading();
        bindButtonListeners(clickListener);
        timerView.setVisibility(View.GONE);
        setFavouriteBg();
        // The advertisement is loaded here only if the caller has not already loaded it.
        if(!hasLoadAdvertisement){
            loadAdvertisement();
        }
    }

    @Override
    protected void resetPageState() {
        // The adapter is built once, with MyNoteQuestionExerciseFragment as the page fragment;
        // later calls only refresh it. The pager opens at the index of questionId in the list, and
        // indexOf gives -1 when the id is absent.
        if (pagerAdapter == null) {
            pagerAdapter = new BaseExerciseFragmentStatePaperAdapter(getActivity(),
                    getChildFragmentManager(), new MyNoteQuestionExerciseFragment(),
                    questionIds,
                    currentExercise.getShowPolity());
            questionCount = questionIds.size();
            pagerAdapter.setTotalCount(questionCount);
            examViewPager.setAdapter(pagerAdapter);
            examViewPager.setCurrentItem(questionIds.indexOf(questionId));
        } else {
            pagerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void doBack() {
        // Shows the loading view without its text while the exit request runs.
        loadingView.setVisibility(View.VISIBLE);
        loadingText.setVisibility(View.GONE);
        postAction(new ExitNoteRequest(), new RequestCallback<None>() {
            @Override
            public void onSuccess(None none) {
                getActivity().finish();
            }

            @Override
            public void onFail(RequestCallback.RequestError error) {
                showMessage(error.getMessage());
                getActivity().finish();
            }
        });
    }

    @Override
    protected void loadMoreQuestions() {

    }
}
