package com.nd.android.sdp.dm.download;

import com.nd.android.sdp.dm.fetcher.StreamFetcher;

import java.io.File;
import java.util.Map;

/**
 * Implementations save the URL's body into savePath. Throws Throwable, so callers must catch
 * Throwable, not only Exception.
 */
public interface FileDownloader {

    /**
     * 下载资源
     * @param url 下载地址
     * @param savePath 下载保存文件
     * @param fetcherClass 支持自定义下载器
     * @param extHeaders 请求头
     * @param callback 下载回调
     * @return true/false
     */
    public boolean download(String url, File savePath,
    		Class<? extends StreamFetcher> fetcherClass, Map<String, String> extHeaders,DownloadCallback callback) throws Throwable;
}
