/*
 * Maps an integer request-type code to an HTTP method name: -1 and 1 through 7 have fixed names,
 * and every other code returns "GET".
 */
package com.nd.hy.android.http.log.util;

/**
 * Http方法名
 *
 */
public class HttpMethodNames {

    public static String nameOf(int type) {
        String method;
        switch (type) {
            case -1:
                method = "DEPRECATED_GET_OR_POST";
                break;
            case 1:
                method = "POST";
                break;
            case 2:
                method = "PUT";
                break;
            case 3:
                method = "DELETE";
                break;
            case 4:
                method = "HEAD";
                break;
            case 5:
                method = "OPTIONS";
                break;
            case 6:
                method = "TRACE";
                break;
            case 7:
                method = "PATCH";
                break;
            // Codes such as 0, 8 or -2 land here, so the method never returns null.
            default:
                method = "GET";
                break;
        }
        return method;
    }
}
