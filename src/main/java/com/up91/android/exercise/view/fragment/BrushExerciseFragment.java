/*
 * Runs brush practice over the questions of one catalog entry. The entry arrives in the arguments
 * as "ANSWER_SPREAD_DATA", and its answer mode decides which question ids the api returns. Each
 * page is a BrushQuestionFragment. The "UPDATE_MENU_DATA" event keeps the right and wrong counts
 * and the rate shown in the side menu.
 */
package com.up91.android.exercise.view.fragment;

import android.os.Bundle;

import com.nd.hy.android.commons.bus.ann.ReceiveEvents;
import com.up91.android.exercise.service.api.AppClient;
import com.up91.android.exercise.service.model.AnswerSpreadData;
import com.up91.android.exercise.service.model.AnswerState;
import com.up91.android.exercise.service.model.question.Question;

import java.util.ArrayList;

/** Brush practice of a catalog entry ("ANSWER_SPREAD_DATA"): all, or only its unanswered or answered questions. */
public class BrushExerciseFragment extends PracticeExerciseFragment {

    private AnswerSpreadData spreadData;

    public static BrushExerciseFragment newInstance(Bundle bundle) {
        BrushExerciseFragment fragment = new BrushExerciseFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected boolean checkArguments() {
        // Missing arguments give false. The parent's check runs only once the spread data is
        // found.
        spreadData = getArguments() == null ? null : (AnswerSpreadData) getArguments().getSerializable("ANSWER_SPREAD_DATA");
        return spreadData != null && super.checkArguments();
    }

    @Override
    protected ArrayList<Integer> requestQuestionIds() throws Exception {
        // Needs checkArguments to have found spreadData first. Any exception goes up to the
        // caller.
        return AppClient.INSTANCE.getApi().getBrushQuestionIds(getCourseId(), spreadData.getCatalogId(),
                spreadData.getAnswerModle()).getDataOrError();
    }

    @Override
    protected BaseQuestionFragment newPage() {
        return new BrushQuestionFragment();
    }

    /** A question answered: the menu beside the practice counts it as right or wrong. */
    @ReceiveEvents(name = "UPDATE_MENU_DATA")
    private void updateMenuData(Question question) {
        // Anything other than RIGHT counts as wrong.
        if (AnswerState.RIGHT == question.getUserAnswer().getAnswerState()) {
            correctCount++;
        } else {
            errorCount++;
        }
        tvMenuCorrectAnswer.setText(String.valueOf(correctCount));
        tvMenuErrorAnswer.setText(String.valueOf(errorCount));
        // Integer percent, truncated: 2 right and 1 wrong give 200 / 3 = 66%. One counter was just
        // raised, so the divisor is at least 1.
        tvMenuTotalCorrectRate.setText(correctCount * 100 / (correctCount + errorCount) + "%");
    }
}
