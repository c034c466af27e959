package com.hy.up91.android.edu.model;

import java.io.Serializable;

/** An entry that the profile shows with its icon, title and description, and the page it opens. */
public class AdEntry implements Serializable {

    private String title;
    private String des;
    private String icon;
    private String link;

    public String getTitle() {
        return title;
    }

    public String getDes() {
        return des;
    }

    public String getIcon() {
        return icon;
    }

    public String getLink() {
        return link;
    }
}
