package com.nd.smartcan.appfactory.script.webkit.download;

/** Downloads the files that web pages ask for. */
public interface IHttpDownloadUtil {
}
