/*
 * Collects column-value pairs in insertion order and renders them through LoaderKeys.columns. The
 * getWhere/getArgs pair can be passed straight to BasicListLoader.withSelection. The aliases
 * return the same two results under other names.
 */
package com.nd.hy.android.hermes.frame.loader.query;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows a loader reads: column-equals-value conditions joined by AND, as an SQL where clause
 * with "?" placeholders and its arguments.
 */
public class LoaderParams {

    /**
     * The two lists run in parallel: the value at index i fills the placeholder of the key at
     * index i.
     */
    private final List<String> keys = new ArrayList<>();
    private final List<String> values = new ArrayList<>();

    /** No condition: all rows (getWhere() is null). */
    public LoaderParams() {
    }

    public LoaderParams(String key, Object value) {
        add(key, value);
    }

    public LoaderParams add(String key, Object value) {
        keys.add(key);
        // Values are stored as text, so 7 becomes "7" and a null value becomes the string "null",
        // not an SQL NULL.
        values.add(String.valueOf(value));
        return this;
    }

    public LoaderParams and(String key, Object value) {
        return add(key, value);
    }

    public LoaderParams put(String key, Object value) {
        return add(key, value);
    }

    /** e.g. "uid = ? AND courseId = ?" */
    public String getWhere() {
        // Example: add("uid", 7).and("courseId", 3) gives "uid = ? AND courseId = ?" with args
        // {"7", "3"}.
        return keys.isEmpty() ? null : LoaderKeys.columns(keys.toArray(new String[0]));
    }

    public String[] getArgs() {
        return values.toArray(new String[0]);
    }

    public String getWhereClause() {
        return getWhere();
    }

    public String[] getWhereArgs() {
        return getArgs();
    }

    public String getSelection() {
        return getWhere();
    }

    public String[] getSelectionArgs() {
        return getArgs();
    }

    public String selection() {
        return getWhere();
    }

    public String[] selectionArgs() {
        return getArgs();
    }

    public String[] getKeys() {
        return keys.toArray(new String[0]);
    }

    public String[] getValues() {
        return getArgs();
    }
}
