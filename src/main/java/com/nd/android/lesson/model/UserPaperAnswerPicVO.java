/*
 * Carries the answer pictures for a paper. Code sets paper_id, version and the list of picture
 * URLs, and the getters read them back when the object is written to JSON.
 */
package com.nd.android.lesson.model;

import com.fasterxml.jackson.databind.PropertyNamingStrategies;
import com.fasterxml.jackson.databind.annotation.JsonNaming;

import java.io.Serializable;
import java.util.List;


@JsonNaming(PropertyNamingStrategies.SnakeCaseStrategy.class)
public class UserPaperAnswerPicVO implements Serializable {
    private int paperId;
    private int version;
    /**
     * Plain URL strings, one per picture, in the order given.
     */
    private List<String> answerPicUrls;

    public void setPaperId(int paperId) {
        this.paperId = paperId;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setAnswerPicUrls(List<String> answerPicUrls) {
        this.answerPicUrls = answerPicUrls;
    }

    public int getPaperId() {
        return paperId;
    }

    public int getVersion() {
        return version;
    }

    public List<String> getAnswerPicUrls() {
        return answerPicUrls;
    }
}
