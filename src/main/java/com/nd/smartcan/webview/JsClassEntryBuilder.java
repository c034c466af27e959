/*
 * Generates JavaScript source that declares a constructor with a random name, gives its prototype
 * a newInstance method that tags the parameter object with the entry name before calling
 * Bridge.newInstance, and stores one instance in Bridge.classEntry.
 */
package com.nd.smartcan.webview;

import com.nd.smartcan.commons.util.logger.Logger;

import java.util.UUID;

public class JsClassEntryBuilder {
    private static final String TAG = JsClassEntryBuilder.class.getSimpleName();

    /**
     * Appended as-is inside double-quoted JS strings, so set it before build; a null value is
     * written as the text null.
     */
    public String entryName;

    /**
     * Builds a script that defines a uniquely named JS constructor and registers an
     * instance of it in {@code Bridge.classEntry} under {@link #entryName}.
     */
    public String build() {
        StringBuilder sb = new StringBuilder();
        // Hyphens become underscores and the leading underscore keeps a UUID that starts with a
        // digit a valid identifier.
        String jsClassName = "_" + UUID.randomUUID().toString().replace("-", "_");
        sb.append("function ").append(jsClassName).append("(){return this;};\n");
        sb.append(jsClassName).append(".entryName = \"").append(this.entryName).append("\";\n");
        sb.append(jsClassName).append(".prototype.newInstance = function(param) {\n");
        // Writes the entry name into the caller's param object.
        sb.append("\tparam['__entryName'] = ").append(jsClassName).append(".entryName;\n");
        sb.append("\treturn Bridge.newInstance(param);\n");
        sb.append("};\n");
        sb.append("var classEntryObj = new ").append(jsClassName).append("();\n");
        sb.append("Bridge.classEntry[\"").append(this.entryName).append("\"] = classEntryObj;\n");

        Logger.i(TAG, "the inject class js entry is : \n" + sb.toString());
        return sb.toString();
    }
}
