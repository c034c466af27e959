/*
 * Bundles the questions read from a photographed answer sheet with four counts about the
 * recognition: total, recognized, blank and invalid. It is built in code through the all-fields
 * constructor. It also carries @JsonProperty names, so Jackson writes it with the keys shown.
 */
package com.up91.android.exercise.service.model.question;

import com.fasterxml.jackson.annotation.JsonProperty;
import java.io.Serializable;
import java.util.List;

/** The questions recognized from a photographed answer sheet and the counts of the recognition. */
public class SimpleQuesitonsWapper implements Serializable {

    @JsonProperty("SimpleQuestions")
    private List<SimpleQuestion> simpleQuestions;

    @JsonProperty("QuestionCount")
    private int questionCount;

    @JsonProperty("HasDiscernCount")
    private int hasDiscernCount;

    @JsonProperty("BlankCount")
    private int blankCount;

    @JsonProperty("InvalidCount")
    private int invalidCount;

    /**
     * Stores the counts exactly as given. Nothing here checks them against simpleQuestions.size()
     * or against each other, e.g. hasDiscernCount + blankCount + invalidCount is not compared to
     * questionCount.
     */
    public SimpleQuesitonsWapper(List<SimpleQuestion> simpleQuestions, int questionCount, int hasDiscernCount,
                                 int blankCount, int invalidCount) {
        this.simpleQuestions = simpleQuestions;
        this.questionCount = questionCount;
        this.hasDiscernCount = hasDiscernCount;
        this.blankCount = blankCount;
        this.invalidCount = invalidCount;
    }
    public List<SimpleQuestion> getSimpleQuestions() {
        return simpleQuestions;
    }

    public int getQuestionCount() {
        return questionCount;
    }

    public int getHasDiscernCount() {
        return hasDiscernCount;
    }

    public int getBlankCount() {
        return blankCount;
    }

    public int getInvalidCount() {
        return invalidCount;
    }
}
