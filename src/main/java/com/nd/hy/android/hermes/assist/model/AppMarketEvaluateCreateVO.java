/*
 * Is the request body for AssistApi.createEvaluate. Jackson writes each private field under its
 * snake_case @JsonProperty name, although the class has only setters.
 */
package com.nd.hy.android.hermes.assist.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/** A rating record to store: 1 rated, 2 declined; terminal 1 is Android. */
public class AppMarketEvaluateCreateVO implements Serializable {

    /**
     * A field never set keeps its Java default of 0 or null when the body is written.
     */
    @JsonProperty("operate_type")
    private int operateType;
    @JsonProperty("package_name")
    private String packageName;
    @JsonProperty("terminal")
    private int terminal;
    @JsonProperty("version")
    private String version;

    public void setOperateType(int operateType) {
        this.operateType = operateType;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setTerminal(int terminal) {
        this.terminal = terminal;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
