package com.nd.android.lesson.util;

import java.util.ArrayList;
import java.util.List;

/** Gives adapters a list to hold: the caller's own list, or an empty one for null. */
public class CatalogItemConverter {

    public static <T> List<T> convert(List<T> items) {
        return items != null ? items : new ArrayList<T>();
    }
}
