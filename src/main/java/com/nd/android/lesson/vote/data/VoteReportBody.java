/*
 * Request body for submitting exercise answers, serialized by Jackson from the annotated fields.
 * createReportBody fills every field in one call. questions is a long array of ids, the same type
 * that BKVoteGroup keeps in questionIds.
 */
package com.nd.android.lesson.vote.data;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * 作业答案提交请求包体
 */

public class VoteReportBody implements Serializable {

    @JsonProperty("course_id")
    long courseId;

    @JsonProperty("schedule_id")
    long scheduleId;

    @JsonProperty("gensee_vote_id")
    String genseeVoteId;

    @JsonProperty("subject")
    String subject;

    @JsonProperty("questions")
    long[] questions;

    public void setCourseId(long courseId) {
        this.courseId = courseId;
    }

    public void setScheduleId(long scheduleId) {
        this.scheduleId = scheduleId;
    }

    public void setGenseeVoteId(String genseeVoteId) {
        this.genseeVoteId = genseeVoteId;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setQuestions(long[] questions) {
        this.questions = questions;
    }


    /**
     * The argument order differs from the field order: vote id first, then course id and schedule
     * id, then subject and questions.
     */
    public static VoteReportBody createReportBody(String genseeVoteId, long courseId, long scheduleId, String subject, long[] questions){
        VoteReportBody voteReportBody = new VoteReportBody();
        voteReportBody.setGenseeVoteId(genseeVoteId);
        voteReportBody.setCourseId(courseId);
        voteReportBody.setSubject(subject);
        voteReportBody.setScheduleId(scheduleId);
        voteReportBody.setQuestions(questions);
        return voteReportBody;
    }


}
