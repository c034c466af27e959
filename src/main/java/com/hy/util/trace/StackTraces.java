/*
 * Renders a throwable's stack trace as a string of bounded length.
 */
package com.hy.util.trace;

import java.io.PrintWriter;
import java.io.StringWriter;

public class StackTraces {
    /**
     * A null throwable gives "". Otherwise the full printed trace is cut to its first maxLength
     * characters, so a 5000-character trace with maxLength 1000 keeps 1000. A negative maxLength
     * makes substring throw.
     */
    public static String stackTraceOf(Throwable throwable, int maxLength) {
        if (throwable != null) {
            StringWriter stringWriter = new StringWriter();
            PrintWriter printWriter = new PrintWriter(stringWriter, true);
            throwable.printStackTrace(printWriter);
            printWriter.flush();
            stringWriter.flush();
            String trace = stringWriter.toString();
            return trace.length() > maxLength ? trace.substring(0, maxLength) : trace;
        } else {
            return "";
        }
    }
}
