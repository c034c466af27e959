/*
 * Immutable pairing of an int id with a value of any type, set once in the constructor.
 */
package com.nd.hy.android.hermes.assist.model;

public class IdentifiedValue<T> {
    private int id;
    private T value;

    public IdentifiedValue(int id, T value) {
        this.id = id;
        this.value = value;
    }

    public int getId() {
        return id;
    }

    public T getValue() {
        return value;
    }
}
