/*
 * Holds one entry of a paper's ranking list: Jackson fills each field from the JSON key named in
 * its annotation, and the class has getters only.
 */
package com.up91.android.exercise.service.model.paper;

import com.fasterxml.jackson.annotation.JsonProperty;
import java.io.Serializable;

/** One user's place in a paper's ranking. */
public class PaperRank implements Serializable {

    @JsonProperty("NickName")
    private String nickName;

    @JsonProperty("SmallAvatar")
    private String smallAvatar;

    @JsonProperty("Score")
    private float score;

    /**
     * Whole seconds the user spent on the paper, as the server sends them.
     */
    @JsonProperty("CostSeconds")
    private int costSeconds;

    public String getNickName() {
        return nickName;
    }

    public String getSmallAvatar() {
        return smallAvatar;
    }

    public float getScore() {
        return score;
    }

    public int getCostSeconds() {
        return costSeconds;
    }
}
