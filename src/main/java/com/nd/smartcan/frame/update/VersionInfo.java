package com.nd.smartcan.frame.update;

import java.io.Serializable;

/** A release of the app as the update service describes it (the JSON names are the field names). */
public class VersionInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String version_code;
    public String version_name;
    public String version_describe;
    public String download_url;
    public String patch_download_url;
    public String checksum;
    public String patch_checksum;
    public String size;
    public boolean force_update;

    public boolean isForceUpdate() {
        return force_update;
    }
}
