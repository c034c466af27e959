/*
 * Device and app details sent to request an upload session. UpLoadLogService.genCsInfo fills it,
 * and msg_id is set only when an earlier upload is resumed.
 */
package com.nd.ui.processor;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * /maflog/cssession parameters
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CsInfo {
    @JsonProperty("imei")
    public String imei;
    @JsonProperty("model")
    public String model;
    @JsonProperty("msg_id")
    public String msg_id;
    @JsonProperty("network_type")
    public String network_type;
    /**
     * genCsInfo fills this with the app's versionName, not with the Android release.
     */
    @JsonProperty("os_ver")
    public String os_ver;
    @JsonProperty("platform_type")
    public String platform_type;  //Android
}
