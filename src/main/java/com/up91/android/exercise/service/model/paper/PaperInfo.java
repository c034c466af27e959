/*
 * Describes a paper's layout as parsed by Jackson: the part titles, a map from part key to that
 * part's question ids, the full id list and the question scores; RaceContinueState keeps one as
 * JSON text.
 */
package com.up91.android.exercise.service.model.paper;

import com.fasterxml.jackson.annotation.JsonProperty;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/** A paper's parts: their titles, question ids by part and the question scores. */
public class PaperInfo implements Serializable {

    @JsonProperty("PaperPartTitle")
    private List<String> paperPartTitle;

    /**
     * Keys are Strings because JSON object keys are always strings, even when they hold numbers.
     */
    @JsonProperty("PaperPartQuestionCategory")
    private HashMap<String,List<Integer>> paperPartQuestionCategory;

    @JsonProperty("QuestionIds")
    private List<Integer> questionIds;

    @JsonProperty("QuestionScoreList")
    private List<QuestionScore> questionScoreList;

    public List<String> getPaperPartTitle() {
        return paperPartTitle;
    }

    public HashMap<String,List<Integer>> getPaperPartQuestionCategory() {
        return paperPartQuestionCategory;
    }

    public List<Integer> getQuestionIds() {
        return questionIds;
    }

    public List<QuestionScore> getQuestionScoreList() {
        return questionScoreList;
    }
}
