package com.up91.android.exercise.view.fragment;

import com.up91.android.exercise.service.model.AnswerState;

import java.io.Serializable;

/** The answer card's content: one AnswerCardItem per question. */
public class AnswerCardFragment {

    /** One cell of the answer card: the question's position, its answer state, and whether it is the current one. */
    public static class AnswerCardItem implements Serializable {
        public int questionPos;
        public AnswerState answerState;
        public boolean currentAnswer;
    }
}
