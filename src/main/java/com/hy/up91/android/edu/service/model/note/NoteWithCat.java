package com.hy.up91.android.edu.service.model.note;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A page of the user's notes, each with the catalog path of its question, and the ids of all the
 * questions noted (for the practice of the noted questions).
 */
public class NoteWithCat implements Serializable {

    @JsonProperty("QuestionIds")
    private List<Integer> questionIds;

    @JsonProperty("TotalCount")
    private int totalCount;

    @JsonProperty("TotalQuestionCount")
    private int totalQuestionCount;

    @JsonProperty("NoteLists")
    private List<MyNote> noteLists = new ArrayList<>();

    public List<Integer> getQuestionIds() {
        return questionIds;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getTotalQuestionCount() {
        return totalQuestionCount;
    }

    public List<MyNote> getNoteLists() {
        return noteLists;
    }

    /** A note, with the catalog path of its question. */
    public static class MyNote implements Serializable {

        @JsonProperty("QuestionId")
        private int questionId;

        @JsonProperty("PathInfo")
        private String pathInfo;

        @JsonProperty("Content")
        private String content;

        @JsonProperty("DiggCount")
        private int diggCount;

        @JsonProperty("CreateTime")
        private Date createTimeDate;

        /** The question's number in the list, given as the list is shown. */
        private int questionPos;

        public int getQuestionId() {
            return questionId;
        }

        public String getPathInfo() {
            return pathInfo;
        }

        public String getContent() {
            return content;
        }

        public int getDiggCount() {
            return diggCount;
        }

        public Date getCreateTimeDate() {
            return createTimeDate;
        }

        public int getQuestionPos() {
            return questionPos;
        }

        public void setQuestionPos(int questionPos) {
            this.questionPos = questionPos;
        }
    }
}
