/*
 * Pairs an int code with a value of type T. Both are fixed at construction, since there are no
 * setters.
 */
package com.nd.android.bk.clock;

public class TaggedValue<T> {
    private int code;
    private T value;

    public TaggedValue(int code, T value) {
        this.code = code;
        this.value = value;
    }

    public int getCode() {
        return code;
    }

    public T getValue() {
        return value;
    }
}
