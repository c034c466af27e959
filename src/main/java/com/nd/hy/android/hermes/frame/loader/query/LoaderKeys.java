package com.nd.hy.android.hermes.frame.loader.query;

/** Builds where clauses for loaders. */
public class LoaderKeys {

    /** "a = ? AND b = ?" for the columns a and b. */
    public static String columns(String... columns) {
        StringBuilder sb = new StringBuilder();
        for (String c : columns) {
            if (sb.length() > 0) {
                sb.append(" AND ");
            }
            sb.append(c).append(" = ?");
        }
        return sb.toString();
    }
}
