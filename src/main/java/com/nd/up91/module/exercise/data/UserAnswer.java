package com.nd.up91.module.exercise.data;

import com.nd.up91.module.exercise.type.QuestionType;

import java.io.Serializable;

/** The user's answer to one question (by qid): the answer text and whether it was judged right. */
public class UserAnswer implements Serializable {
    private int mQid;
    private QuestionType mType;
    private String mAnswer = "";
    private boolean mRight;

    public UserAnswer(int qid, QuestionType type) {
        mQid = qid;
        mType = type == null ? QuestionType.UNKNOWN : type;
    }

    public int getQid() {
        return mQid;
    }

    public QuestionType getType() {
        return mType;
    }

    public void setType(QuestionType type) {
        mType = type;
    }

    public String getAnswer() {
        return mAnswer;
    }

    public void setAnswer(String answer) {
        mAnswer = answer == null ? "" : answer;
    }

    public boolean isRight() {
        return mRight;
    }

    /** 0: not answered, 1: right, 2: answered but not right. */
    public int getResult(Question question) {
        AnswerResult result = mAnswer.length() == 0 ? AnswerResult.UNDO : question.checkResult(this);
        mRight = result == AnswerResult.RIGHT;
        return result == AnswerResult.UNDO ? 0 : (mRight ? 1 : 2);
    }
}
