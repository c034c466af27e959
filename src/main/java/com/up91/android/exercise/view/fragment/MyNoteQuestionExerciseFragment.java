/*
 * A single question page inside the note exercise pager. Each page fetches its question by id with
 * QuestionRequest and binds it when it arrives. A null result or a failed request shows an error
 * view whose retry sends the same request again. The banner uses the advertisement that
 * BaseExerciseFragment holds statically.
 */
package com.up91.android.exercise.view.fragment;

import android.os.Bundle;
import android.view.View;

import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.hermes.assist.model.Advertisement;
import com.nd.hy.android.hermes.frame.action.RequestCallback;
import com.up91.android.exercise.action.QuestionRequest;
import com.up91.android.exercise.service.model.UserAnswer;
import com.up91.android.exercise.service.model.question.Question;
import com.up91.android.exercise.view.exercise.QuestionParam;

public class MyNoteQuestionExerciseFragment extends BaseRaceQuestionFragment {

    public static MyNoteQuestionExerciseFragment newInstance(QuestionParam param){
        MyNoteQuestionExerciseFragment myNoteQuestionExerciseFragment = new MyNoteQuestionExerciseFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("EXERCISE_CONTAINER", param);
        myNoteQuestionExerciseFragment.setArguments(bundle);
        return myNoteQuestionExerciseFragment;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser){
        super.setUserVisibleHint(isVisibleToUser);

        // A page counts as ready only while it is visible, and each time it becomes visible its
        // start time is reset to now.
        isReady = isVisibleToUser;
        // If this page show, then start the time record.
        if (isVisibleToUser) {
        	startTime = System.currentTimeMillis();
        }
        
        if (param != null && question == null) {
        }
    }

	@Override
    protected void saveAnswer(UserAnswer userAnswer) {
    }

	@Override
    protected void requestQuestion(final int serialQuestionId) {
        postAction(new QuestionRequest(serialQuestionId), new RequestCallback<Question>() {
            @Override
            public void onSuccess(Question question) {
                // A successful request with no question is handled like a failure: the retry shows
                // the progress bar again and re-requests the same id.
                if(question == null){
                    showErrorView(false, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showContent();
                            progressBar.show();
                            requestQuestion(serialQuestionId);
                        }
                    });
                    return;
                }
                progressBar.hide();
                // Posted on every successful load, before the question is bound.
                EventBus.post("UPDATE_COLLECTION");
                showContent();
                bindQuestion(param, question);
            }

            @Override
            public void onFail(RequestCallback.RequestError error) {
                progressBar.hide();
                showErrorView(false, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showContent();
                        progressBar.show();
                        requestQuestion(serialQuestionId);
                    }
                });
            }
        });
    }

    @Override
    protected void showBanner() {
        // Reads the advertisement shared by BaseExerciseFragment. When one is present, the native
        // ad view replaces the web view and the banner is shown; otherwise the ad view is hidden.
        Advertisement advertisement = BaseExerciseFragment.currentAdvertisement;
        if(advertisement != null){
            adView.setVisibility(View.VISIBLE);
            adWebView.setVisibility(View.GONE);
            adView.showAds(advertisement.getItems(), 6);
            bannerLayout.setVisibility(View.VISIBLE);
        } else {
            adView.setVisibility(View.GONE);
        }
    }
    
}
