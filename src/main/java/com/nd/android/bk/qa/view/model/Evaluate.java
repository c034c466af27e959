/*
 * Holds one question record from the question API: the asker, course and chapter, the answer's
 * HTML and audio, and the like state. likeCount and crrentUserLike are the only fields with
 * setters, so they are the two a screen can update locally after a like without reloading.
 * getReplyWithoutHtml builds display text from the answer HTML and is excluded from JSON, so it is
 * never written as a property.
 */
package com.nd.android.bk.qa.view.model;

import android.text.Html;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

/** A question a user asked on a course, with the teacher's answer (explain) when there is one. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Evaluate implements Serializable {

    @JsonProperty("evaluate_id")
    private int id;
    @JsonProperty("course_id")
    private int courseId;
    @JsonProperty("course_title")
    private String courseTitle;
    @JsonProperty("catalog_name")
    private String catalogName;
    /**
     * Held as a long, unlike the int evaluate and course ids.
     */
    @JsonProperty("user_id")
    private long userId;
    @JsonProperty("nick_name")
    private String nickName;
    @JsonProperty("title")
    private String title;
    @JsonProperty("content")
    private String content;
    /**
     * Kept as the server's text; no date parsing is done here.
     */
    @JsonProperty("create_time")
    private String createTime;
    /**
     * Read separately from explainContent; nothing in this class ties the flag to whether content
     * is present.
     */
    @JsonProperty("has_explain")
    private boolean hasExplain;
    @JsonProperty("explain_content")
    private String explainContent;
    @JsonProperty("reply_user_name")
    private String replyUserName;
    @JsonProperty("reply_user_avatar")
    private String replyUserAvatar;
    @JsonProperty("audio_list")
    private List<AudioVo> audioList;
    @JsonProperty("like_count")
    private int likeCount;
    /**
     * Jackson uses the annotation's name, so the field's spelling does not affect parsing.
     */
    @JsonProperty("current_user_like")
    private boolean crrentUserLike;

    public int getId() {
        return id;
    }

    public int getCourseId() {
        return courseId;
    }

    public String getCourseTitle() {
        return courseTitle;
    }

    public String getCatalogName() {
        return catalogName;
    }

    public long getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public boolean isHasExplain() {
        return hasExplain;
    }

    public String getExplainContent() {
        return explainContent;
    }

    /** The answer as plain text, its HTML tags taken out. */
    @JsonIgnore
    public String getReplyWithoutHtml() {
        // Null stays null; otherwise tags are dropped and whitespace trimmed, so "<p>Yes</p>"
        // becomes "Yes".
        return explainContent == null ? null : Html.fromHtml(explainContent).toString().trim();
    }

    public String getReplyUserName() {
        return replyUserName;
    }

    public String getReplyUserAvatar() {
        return replyUserAvatar;
    }

    public List<AudioVo> getAudioList() {
        return audioList;
    }

    public int getLikeCount() {
        return likeCount;
    }

    /**
     * Together with setCrrentUserLike, this lets a like toggle update the count and the flag in
     * place.
     */
    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public boolean isCrrentUserLike() {
        return crrentUserLike;
    }

    public void setCrrentUserLike(boolean crrentUserLike) {
        this.crrentUserLike = crrentUserLike;
    }
}
