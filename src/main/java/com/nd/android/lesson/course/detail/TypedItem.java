/*
 * Pairs a row's integer view type with its data, so one list can mix row kinds. The data can be
 * replaced later.
 */
package com.nd.android.lesson.course.detail;

public class TypedItem<T> {

    private int type;

    private T data;

    public TypedItem(int type, T data) {
        this.type = type;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
