/*
 * Builds a single-column equality condition through LoaderKeys.columns.
 */
package com.nd.hy.android.hermes.frame.loader.query;

public class SelectionBuilder {

    /** "column = ?" */
    public static String equalTo(String column) {
        return LoaderKeys.columns(column);
    }
}
