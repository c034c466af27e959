package com.nd.hy.android.hermes.assist.model;

import android.text.Html;
import android.text.Spanned;

import java.io.Serializable;

/**
 * A service notice from the server: shown as a dialog (display type 1) or a page-top banner
 * (display type 2) while it is active (status 1) and the time is between begin and end.
 */
public class Notification implements Serializable {

    private long id;
    private String content;
    private String url;
    private int displayType;
    private int status;
    private String terminal;
    private String beginTime;
    private String endTime;

    public long getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    /** The content's HTML (links included) as styled text. */
    public Spanned getContentSpanned() {
        return Html.fromHtml(content == null ? "" : content);
    }

    public String getUrl() {
        return url;
    }

    public int getDisplayType() {
        return displayType;
    }

    public int getStatus() {
        return status;
    }

    public String getTerminal() {
        return terminal == null ? "" : terminal;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public String getEndTime() {
        return endTime;
    }
}
