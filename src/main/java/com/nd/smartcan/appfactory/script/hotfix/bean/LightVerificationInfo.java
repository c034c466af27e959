/*
 * An ORMLite row that records one file's expected MD5 together with the id and type of its
 * component; the file name is the only field that is also read back here besides the MD5.
 */
package com.nd.smartcan.appfactory.script.hotfix.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** The recorded fingerprint of one installed light app file, checked at start for tampering. */
@DatabaseTable(tableName = "light_verification_info")
public class LightVerificationInfo {

    /**
     * The file name is the primary key, so at most one fingerprint exists per name, across all
     * components and types.
     */
    @DatabaseField(id = true)
    private String fileName;
    @DatabaseField
    private String componentId;
    @DatabaseField
    private int type;
    @DatabaseField
    private String md5;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setComponentId(String componentId) {
        this.componentId = componentId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }
}
