/*
 * Opens the question detail screen, either with an already loaded Evaluate or with only a question
 * id, and hosts one QuestionDetailFragment that receives the launching intent's extras as its
 * arguments.
 */
package com.nd.android.bk.qa.view.detail;

import android.content.Context;
import android.content.Intent;


import com.nd.android.bk.qa.view.model.Evaluate;
import com.nd.hy.android.hermes.assist.view.base.AssistSingleFragmentActivity;

public class QuestionDetailActivity extends AssistSingleFragmentActivity {
    /**
     * Each start method puts only one of the two extras, "EVALUATE" or "QUESTION_ID".
     */
    public static void startWithEvaluate(Context context, Evaluate evaluate) {
        Intent starter = new Intent(context, QuestionDetailActivity.class);
        starter.putExtra("EVALUATE", evaluate);
        context.startActivity(starter);
    }

    public static void startWithQuestionId(Context context, int questionId) {
        Intent starter = new Intent(context, QuestionDetailActivity.class);
        starter.putExtra("QUESTION_ID", questionId);
        context.startActivity(starter);
    }


    /**
     * The intent extras are passed on unchanged, so the fragment reads the same keys the start
     * methods set.
     */
    protected QuestionDetailFragment createFragment() {
        QuestionDetailFragment questionDetailFragment = QuestionDetailFragment.newInstance();
        questionDetailFragment.setArguments(getIntent().getExtras());
        return questionDetailFragment;
    }

    @Override
    protected boolean hasToolbar() {
        return false;
    }


}
