/*
 * Serves both as a Jackson-parsed note and as an ActiveAndroid table row, since every field is a
 * column and most fields also carry a JSON key. Only uid and courseId have no JSON key, so parsing
 * never fills them and they stay 0 on a freshly parsed note. CreateTime is parsed straight into a
 * Date by Jackson's own date handling and kept as a Date column.
 */
package com.up91.android.exercise.service.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.fasterxml.jackson.annotation.JsonProperty;
import java.io.Serializable;
import java.util.Date;

/** A note on a question, the user's own or another user's. */
public class Note extends Model implements Serializable {

    /** The user and course a locally kept note belongs to (the loaders select by them). */
    @Column
    private int uid;

    @Column
    private int courseId;

    /**
     * Server-side id of the note, separate from the row id that ActiveAndroid's Model keeps for
     * the local table.
     */
    @Column
    @JsonProperty("NoteId")
    private int noteId;

    @Column
    @JsonProperty("QuestionId")
    private int questionId;

    @Column
    @JsonProperty("UserId")
    private int userId;

    @Column
    @JsonProperty("NickName")
    private String nickName;

    @Column
    @JsonProperty("SmallAvartar")
    private String smallAvartar;

    @Column
    @JsonProperty("Content")
    private String content;

    @Column
    @JsonProperty("DigCount")
    private int digCount;

    @Column
    @JsonProperty("HasUserDigg")
    private boolean hasUserDigg;

    /**
     * Kept as free text rather than an enum, so whatever value arrives is stored as is.
     */
    @Column
    @JsonProperty("NoteType")
    private String noteType;

    @Column
    @JsonProperty("CreateTime")
    private Date createTimeDate;

    public int getNoteId() {
        return noteId;
    }

    public int getQuestionId() {
        return questionId;
    }

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }

    public int getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getSmallAvartar() {
        return smallAvartar;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getDigCount() {
        return digCount;
    }

    public void setDigCount(int digCount) {
        this.digCount = digCount;
    }

    public boolean isHasUserDigg() {
        return hasUserDigg;
    }

    public void setHasUserDigg(boolean hasUserDigg) {
        this.hasUserDigg = hasUserDigg;
    }

    public String getNoteType() {
        return noteType;
    }

    public void setNoteType(String noteType) {
        this.noteType = noteType;
    }

    public Date getCreateTimeDate() {
        return createTimeDate;
    }

    public void setCreateTimeDate(Date createTimeDate) {
        this.createTimeDate = createTimeDate;
    }
}
