/*
 * Describes a chapter mark within a document, read from snake_case JSON and editable through
 * setters: the document id and name, page number, type, time stamp and title.
 */
package com.nd.android.lesson.model;

import com.fasterxml.jackson.databind.PropertyNamingStrategies;
import com.fasterxml.jackson.databind.annotation.JsonNaming;

import java.io.Serializable;


@JsonNaming(PropertyNamingStrategies.SnakeCaseStrategy.class)
public class DocChapter implements Serializable {
    private String docId;
    private String docName;
    /**
     * pageNum comes from page_num; nothing here checks it against the document's page count.
     */
    private int pageNum;
    private int type;
    /**
     * timeStamp is an int read from time_stamp. Its unit is not set in this class, and it cannot
     * hold a value beyond the int range.
     */
    private int timeStamp;
    private String title;

    public String getDocId() {
        return docId;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public String getDocName() {
        return docName;
    }

    public void setDocName(String docName) {
        this.docName = docName;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(int timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
