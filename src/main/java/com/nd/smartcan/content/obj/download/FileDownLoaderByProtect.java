/*
 * Downloads a file through the protected host list configured for one service name, using the host
 * that HostUtils derives from the service name and the global "ContentBaseUrl" argument. The
 * relative URL is joined to that host. If the resulting host appears in the list CsBaseManager
 * returns for the service, each listed host is substituted in turn until one yields a stream or a
 * 404 ends the loop. Otherwise a single direct request is made. Failed attempts are reported
 * through LogUtil, and the last caught exception is rethrown when no stream was obtained.
 */
package com.nd.smartcan.content.obj.download;

import android.text.TextUtils;
import android.util.Log;

import com.nd.smartcan.content.base.CsBaseManager;
import com.nd.smartcan.content.obj.log.LogUtil;
import com.nd.smartcan.content.obj.utils.HostUtils;
import com.nd.smartcan.datatransfer.SelfException.SelfIOException;
import com.nd.smartcan.datatransfer.assist.ContentLengthInputStream;
import com.nd.smartcan.frame.dao.GlobalHttpConfig;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 根据配置平台来下载文件
 */
public class FileDownLoaderByProtect extends BaseFileDownLoader{
    private final static String TAG = FileDownLoaderByProtect.class.getSimpleName();
    public static final String FAILURE = "failure";
    public static final String SUCCESS = "success";

    String serviceName = "";

    public FileDownLoaderByProtect(String serviceName){
        this.serviceName = serviceName;
    }

    /**
     * 获取输入流
     */
    @Override
    public ContentLengthInputStream getStream(String url, Object caller, Map<String, Object> param) throws Exception {
        ContentLengthInputStream mContentLengthInputStream = null;
        // Default error, thrown at the end only if no attempt produced a stream and no exception
        // replaced it.
        IOException mIOException = new IOException(TAG + " Exception");
        // 解析出原始的host和原始文件链接
        String downloadBaseUrl = HostUtils.getProtectionDownloadHost(serviceName, "" + GlobalHttpConfig.getArgument("ContentBaseUrl"));
        // Removes every "/v0.1/" occurrence, so a base ending in "/v0.1/" also loses its trailing
        // slash; the check below then supplies one.
        downloadBaseUrl = downloadBaseUrl.replace("/v0.1/", "");
        // Adds a slash only when neither side has one, e.g. base "h" and url "a.png" give
        // "h/a.png".
        if (!downloadBaseUrl.endsWith("/") && !url.startsWith("/")) {
            url = downloadBaseUrl + "/" + url;
        } else {
            url = downloadBaseUrl + url;
        }
        if (!TextUtils.isEmpty(url)) {
            List<String> triedHosts = new ArrayList<String>();
            // 原始的下载host
            String downLoadHost = new URL(url).getHost();
            // 从配置平台依据服务名获取到的canDownload.hosts
            List<String> canDownloadHosts = CsBaseManager.getProtectionDownloadHostsByServiceName(serviceName);
            // Host rotation runs only when the original host is itself one of the configured
            // hosts; any other host gets one direct request.
            if (canDownloadHosts != null && !canDownloadHosts.isEmpty() && canDownloadHosts.contains(downLoadHost)) {
                for (String host : canDownloadHosts) {
                    // 尝试过的host
                    triedHosts.add(host);
                    // 使用新的host替换掉原先的host
                    String host_url = "";
                    try {
                        // String.replace swaps every occurrence of the original host text in the
                        // URL, not only the authority part.
                        host_url = url.replace(downLoadHost, host);
                        mContentLengthInputStream = getStreamFromNetwork(host_url, param);
                        // The first successful host ends the loop, so later hosts are never
                        // contacted.
                        break;
                    } catch (SelfIOException e) {
                        mIOException = e;
                        // A 404 ends the loop without trying the remaining hosts; the stream stays
                        // null, so this exception is rethrown.
                        if (e.getResponseCode() == 404){
                            break;
                        }else{
                            // 尝试过的host
                            triedHosts.add(new URL(host_url).getHost());
                            // 发送错误日志
                            LogUtil.sendErrorLog("", host_url, caller, param, null, 0, null, FileDownLoaderByProtect.FAILURE, Log.getStackTraceString(mIOException));
                        }
                    } catch (IOException e) {
                        // SelfIOException is assigned to an IOException variable, so it is a
                        // subclass and has to be caught before this broader clause.
                        mIOException = e;
                        // 发送错误日志
                        LogUtil.sendErrorLog("", host_url, caller, param, null, triedHosts.size(), null, FileDownLoaderByProtect.FAILURE, Log.getStackTraceString(mIOException));
                    }
                }
            } else {
                try {
                    // Single attempt with no retry; either failure type is logged with an attempt
                    // count of 1.
                    mContentLengthInputStream = getStreamFromNetwork(url, param);
                } catch (SelfIOException e) {
                    mIOException = e;
                    // 发送错误日志
                    LogUtil.sendErrorLog("", url, caller, param, null, 1, null, FileDownLoaderByProtect.FAILURE, Log.getStackTraceString(mIOException));
                } catch (IOException e) {
                    mIOException = e;
                    // 发送错误日志
                    LogUtil.sendErrorLog("", url, caller, param, null, 1, null, FileDownLoaderByProtect.FAILURE, Log.getStackTraceString(mIOException));
                }
            }
        }
        if (mContentLengthInputStream == null) {
            throw mIOException;
        }
        return mContentLengthInputStream;
    }
}
