package com.nd.android.lesson.model;

import java.io.Serializable;
import java.util.List;


public class BookOrderWapper implements Serializable {
    private int count;
    private List<MyBook> items;

    public int getCount() {
        return count;
    }

    public List<MyBook> getItems() {
        return items;
    }
}
