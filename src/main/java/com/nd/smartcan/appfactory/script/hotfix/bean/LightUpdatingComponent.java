package com.nd.smartcan.appfactory.script.hotfix.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** A light app version that is downloaded and waits to replace the installed one. */
@DatabaseTable(tableName = "light_updating_component")
public class LightUpdatingComponent {

    @DatabaseField(id = true)
    private String componentId;
    @DatabaseField
    private int type;
    @DatabaseField
    private long createTime;
    @DatabaseField
    private String host;
    @DatabaseField
    private String fileMd5;

    public String getComponentId() {
        return componentId;
    }

    public void setComponentId(String componentId) {
        this.componentId = componentId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    /** The JSON object of each file's MD5, by its path in the package. */
    public String getFileMd5() {
        return fileMd5;
    }

    public void setFileMd5(String fileMd5) {
        this.fileMd5 = fileMd5;
    }
}
