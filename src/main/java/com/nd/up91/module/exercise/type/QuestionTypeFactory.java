package com.nd.up91.module.exercise.type;

/** Gives the judging type for a question's type; an unset type is judged as UNKNOWN. */
public enum QuestionTypeFactory {
    INSTANCE;

    public QuestionType getQuestionType(QuestionType type) {
        return type == null ? QuestionType.UNKNOWN : type;
    }
}
