/*
 * Turns a map of header names and values into Apache HTTP headers, using each value's toString().
 */
package com.nd.smartcan.content.obj.utils;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class RequestUtil {

    private RequestUtil() {
    }

    /** The map's entries as headers; entries with a null value are left out. */
    public static List<Header> map2HeaderList(Map<String, Object> headers) {
        List<Header> list = new ArrayList<Header>();
        if (headers != null) {
            for (Map.Entry<String, Object> entry : headers.entrySet()) {
                // Entries with a null key or a null value are dropped, so the list can be shorter
                // than the map. A null map gives an empty list, never null.
                if (entry.getKey() != null && entry.getValue() != null) {
                    list.add(new BasicHeader(entry.getKey(), entry.getValue().toString()));
                }
            }
        }
        return list;
    }
}
