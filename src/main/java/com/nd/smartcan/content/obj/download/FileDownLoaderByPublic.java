/*
 * Downloads a public file with one request: a URL not starting with "http" is prefixed with the
 * host HostUtils returns for the service with the flag false. There is no retry or logging.
 * Exceptions from the network call propagate unchanged, and a null stream becomes a generic
 * IOException.
 */
package com.nd.smartcan.content.obj.download;

import com.nd.smartcan.content.obj.utils.HostUtils;
import com.nd.smartcan.datatransfer.assist.ContentLengthInputStream;
import com.nd.smartcan.frame.dao.GlobalHttpConfig;

import java.io.IOException;
import java.util.Map;

/**
 * 下载公开文件
 */
public class FileDownLoaderByPublic extends BaseFileDownLoader{
    private final static String TAG = FileDownLoaderByPublic.class.getSimpleName();
    public static final String FAILURE = "failure";
    public static final String SUCCESS = "success";

    String serviceName = "";

    public FileDownLoaderByPublic(String serviceName){
        this.serviceName = serviceName;
    }

    /**
     * 获取输入流
     */
    @Override
    public ContentLengthInputStream getStream(String url, Object caller, Map<String, Object> param) throws Exception {
        ContentLengthInputStream mContentLengthInputStream = null;
        // Reached only when the network call returns null rather than throwing.
        IOException mIOException = new IOException(TAG + " Exception");
        String downloadUrl = url;
        // Both "http" and "https" URLs pass through unchanged. Otherwise host and path are
        // concatenated with no separator, so they join exactly as given.
        if (!url.startsWith("http")) {
            String host = HostUtils.getHostByDirect(serviceName, "" + GlobalHttpConfig.getArgument("ContentBaseUrl"), false);
            downloadUrl = host + url;
        }
        mContentLengthInputStream = getStreamFromNetwork(downloadUrl, param);
        if (mContentLengthInputStream == null) {
            throw mIOException;
        }
        return mContentLengthInputStream;
    }
}
