/*
 * Holds one page of the user's messages as Jackson reads it from the server: the page's items plus
 * the count of all messages. Unknown JSON fields are ignored at both levels, so extra server
 * fields do not break reading. Each item keeps its HTML content as a string and turns it into
 * styled text only when asked.
 */
package com.hy.up91.android.edu.service.model;

import android.text.Html;
import android.text.Spanned;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

/** A page of the user's messages (system and course notices). */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Message implements Serializable {

    @JsonProperty("TotalCount")
    private int totalCount;
    @JsonProperty("Items")
    private List<MessageItem> items;

    public int getTotalCount() {
        return totalCount;
    }

    public List<MessageItem> getItems() {
        return items;
    }

    /** One message; its content is HTML, whose links the screens make tappable. */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class MessageItem implements Serializable {

        @JsonProperty("Id")
        private int id;
        /** 1 is a system notice, any other type a course notice. */
        @JsonProperty("MsgType")
        private int msgType;
        @JsonProperty("Title")
        private String title;
        @JsonProperty("Content")
        private String content;
        @JsonProperty("Url")
        private String url;
        /**
         * Kept as the server's text; nothing here parses it.
         */
        @JsonProperty("CreateTime")
        private String createTime;
        @JsonProperty("HasRead")
        private boolean hasRead;

        public int getId() {
            return id;
        }

        public int getMsgType() {
            return msgType;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        /**
         * Lets the content be replaced after reading; getContentSpanned then renders the new
         * value.
         */
        public void setContent(String content) {
            this.content = content;
        }

        /**
         * Parses the HTML anew on each call; a null content gives an empty Spanned rather than
         * failing.
         */
        public Spanned getContentSpanned() {
            return Html.fromHtml(content == null ? "" : content);
        }

        public String getUrl() {
            return url;
        }

        public String getCreateTime() {
            return createTime;
        }

        public boolean getHasRead() {
            return hasRead;
        }
    }
}
