package com.nd.smartcan.appfactory.script.download.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** The MD5 of one file of a light app, as it was checked after download. */
@DatabaseTable(tableName = "local_file_md5")
public class LocalFileMd5Bean {

    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField(columnName = "componentId")
    private String componentId;
    @DatabaseField(columnName = "path")
    private String path;
    @DatabaseField(columnName = "md5")
    private String md5;

    public LocalFileMd5Bean() {
    }

    public LocalFileMd5Bean(String componentId, String path, String md5) {
        this.componentId = componentId;
        this.path = path;
        this.md5 = md5;
    }
}
