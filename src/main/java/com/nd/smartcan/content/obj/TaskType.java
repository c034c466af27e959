package com.nd.smartcan.content.obj;

/** The kind of a content-service transfer. */
public enum TaskType {
    UPLOAD, DOWNLOAD
}
