package com.nd.hy.android.download.core.constant;

/** Why a download failed, as shown to the user. */
public class ErrorMessage {
    public static final String REPOSITORY_FAILED = "获取下载资源失败";
    public static final String FILE_SIZE_FAILED = "获取文件大小失败";
    public static final String RESOURCE_URI_EMPTY = "下载地址为空";
    public static final String DOWNLOAD_FAILED = "下载失败";
    public static final String INTERRUPTED = "下载已停止";
}
