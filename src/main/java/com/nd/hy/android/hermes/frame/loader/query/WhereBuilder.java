package com.nd.hy.android.hermes.frame.loader.query;

public class WhereBuilder {

    /** "a = ? AND b = ?" for the columns a and b. */
    public static String build(String... columns) {
        return LoaderKeys.columns(columns);
    }
}
