/*
 * Holds one page of a paper list as Jackson reads it. totalCount covers all papers, while items
 * holds only this page. The user's status and score on each paper come in two separate lists keyed
 * by paper id. A screen matches their entries to items through PaperId.
 */
package com.up91.android.exercise.service.model.paper;

import com.fasterxml.jackson.annotation.JsonProperty;
import java.io.Serializable;
import java.util.List;

/** One page of papers with the user's status and score of each. */
public class Papers implements Serializable {

    /**
     * Counts every paper, so it can be larger than items.size(), e.g. 45 papers shown 20 per page.
     */
    @JsonProperty("TotalCount")
    private int totalCount;

    @JsonProperty("Items")
    private List<Paper> items;

    /**
     * Entries are found by PaperId, not by position in items, so the two lists need not share an
     * order.
     */
    @JsonProperty("UserStatus")
    private List<UserStatus> userStatus;

    @JsonProperty("UserScores")
    private List<UserScores> userScores;

    /** The user's status on one paper (0 not started, 1 doing, 2 handed in). */
    public static class UserStatus implements Serializable {
        /**
         * Key that links this status to the Paper in items with the same id.
         */
        @JsonProperty("PaperId")
        private int paperId;
        @JsonProperty("Status")
        private int status;

        public int getPaperId() {
            return paperId;
        }

        public int getStatus() {
            return status;
        }
    }

    /** The user's score on one paper. */
    public static class UserScores implements Serializable {
        /**
         * Key that links this score to the Paper in items with the same id.
         */
        @JsonProperty("PaperId")
        private int paperId;
        @JsonProperty("Score")
        private float score;

        public int getPaperId() {
            return paperId;
        }

        public float getScore() {
            return score;
        }
    }
    public int getTotalCount() {
        return totalCount;
    }

    public List<Paper> getItems() {
        return items;
    }

    public List<UserStatus> getUserStatus() {
        return userStatus;
    }

    public List<UserScores> getUserScores() {
        return userScores;
    }
}
