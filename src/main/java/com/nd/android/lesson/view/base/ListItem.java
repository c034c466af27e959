package com.nd.android.lesson.view.base;

/** A row of a mixed list: its view type and the data it shows. */
public class ListItem {
    private final int type;
    private final Object data;

    public ListItem(int type, Object data) {
        this.type = type;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public Object getData() {
        return data;
    }
}
