/*
 * Holds one course evaluation read from snake_case JSON: the author's nick name and avatar, score,
 * text and creation time, plus optional additional and explain texts, each with its own boolean
 * flag.
 */
package com.nd.android.lesson.model;

import com.fasterxml.jackson.databind.PropertyNamingStrategies;
import com.fasterxml.jackson.databind.annotation.JsonNaming;

import java.io.Serializable;


@JsonNaming(PropertyNamingStrategies.SnakeCaseStrategy.class)
public class CourseEvaluate implements Serializable {
    private int id;
    private String nickName;
    private String avatarPath;
    private float score;
    private String content;
    /**
     * createTime is kept as the server's string; no date parsing is done in this class.
     */
    private String createTime;
    /**
     * hasAddition pairs with additionalContent, and hasExplain with explainContent. Flags and
     * texts are read separately, so nothing here ties a true flag to a non-null text.
     */
    private boolean hasAddition;
    private String additionalContent;
    private boolean hasExplain;
    private String explainContent;

    public int getId() {
        return id;
    }

    public String getNickName() {
        return nickName;
    }

    public String getAvatarPath() {
        return avatarPath;
    }

    public float getScore() {
        return score;
    }

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public boolean isHasAddition() {
        return hasAddition;
    }

    public String getAdditionalContent() {
        return additionalContent;
    }

    public boolean isHasExplain() {
        return hasExplain;
    }

    public String getExplainContent() {
        return explainContent;
    }
}
