/*
 * ORMLite maps each instance to a row of announce_json_bean, with a generated id and the status
 * stored as the enum's name. ComponentJsonBean builds these through the five-argument constructor.
 * ConfigManager copies their host into component configs and hands them to AnnounceJsonBeanOrmDao
 * for storage.
 */
package com.nd.smartcan.appfactory.Config.dao;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** A light app (web component) that the app knows: its id, where it comes from, its version and its state on this device. */
@DatabaseTable(tableName = "announce_json_bean")
public class AnnounceJsonBean {

    /** The state of the light app's files: fine, changed by someone, or older than the server's. */
    public enum VERSION_STATUS {
        /**
         * Stored by name (ENUM_STRING), so renaming or removing a constant breaks reading rows
         * saved under the old name, while reordering is harmless.
         */
        NORMAL, MANIPULATED, UPDATETIME_EXPIRED, VERSION_EXPIRED
    }

    /**
     * Assigned by the database on insert, and 0 until then.
     */
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField(columnName = "namespace")
    private String namespace;
    @DatabaseField(columnName = "name")
    private String name;
    @DatabaseField(columnName = "host")
    private String host;
    @DatabaseField(columnName = "type")
    private String type;
    @DatabaseField(columnName = "version")
    private String version;
    @DatabaseField(columnName = "updatetime")
    private String updatetime;
    /**
     * New beans start as NORMAL unless set otherwise.
     */
    @DatabaseField(columnName = "version_status", dataType = DataType.ENUM_STRING)
    private VERSION_STATUS version_status = VERSION_STATUS.NORMAL;

    /**
     * ORMLite needs a no-argument constructor to build objects from rows.
     */
    public AnnounceJsonBean() {
    }

    /**
     * updatetime stays null and the status stays NORMAL; the id is left to the database.
     */
    public AnnounceJsonBean(String namespace, String name, String type, String host, String version) {
        this.namespace = namespace;
        this.name = name;
        this.type = type;
        this.host = host;
        this.version = version;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getName() {
        return name;
    }

    public String getHost() {
        return host;
    }

    public String getVersion() {
        return version;
    }

    public String getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }

    public VERSION_STATUS getVersion_status() {
        return version_status;
    }

    public void setVersion_status(VERSION_STATUS version_status) {
        this.version_status = version_status;
    }
}
