/*
 * Holds a page of MyBook items with count, both read from snake_case JSON. count is kept as sent
 * and is not checked against the list size.
 */
package com.nd.android.lesson.model;

import com.fasterxml.jackson.databind.PropertyNamingStrategies;
import com.fasterxml.jackson.databind.annotation.JsonNaming;

import java.io.Serializable;
import java.util.List;


@JsonNaming(PropertyNamingStrategies.SnakeCaseStrategy.class)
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
