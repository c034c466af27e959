/*
 * Downloads a file with a session appended to the URL. The URL is resolved against the service
 * host and the caller's session UUID is added. The download host list is then chosen by service
 * name and by whether the URL carries a session. When the URL's host is in that list, hosts are
 * tried in order as in the protected downloader, and a summary log follows. Otherwise one direct
 * request is made. The session is passed to every log call. The last caught exception is rethrown
 * if no stream results.
 */
package com.nd.smartcan.content.obj.download;

import android.text.TextUtils;
import android.util.Log;

import com.nd.smartcan.content.base.CsBaseManager;
import com.nd.smartcan.content.base.authorize.IGetSession;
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
import java.util.UUID;

/**
 * 依据session进行下载
 */
public class FileDownLoaderBySession extends BaseFileDownLoader{
    private final static String TAG = FileDownLoaderBySession.class.getSimpleName();
    public static final String FAILURE = "failure";
    public static final String SUCCESS = "success";

    IGetSession iGetSession = null;
    String serviceName = "";
    public FileDownLoaderBySession(IGetSession iGetSession, String serviceName){
        this.iGetSession = iGetSession;
        this.serviceName = serviceName;
    }

    /**
     * 获取输入流
     */
    @Override
    public ContentLengthInputStream getStream(String url, Object caller, Map<String, Object> param) throws Exception{
        ContentLengthInputStream mContentLengthInputStream = null;
        IOException mIOException = new IOException(TAG + " Exception");
        String downloadUrl = url;
        // Stays null when no session provider is set or it returns null, and is then logged as
        // null.
        UUID session = null;
        if (!downloadUrl.startsWith("http")) {
            String host = HostUtils.getHostByDirect(serviceName, "" + GlobalHttpConfig.getArgument("ContentBaseUrl"), true);
            downloadUrl = host + downloadUrl;
        }

        if (iGetSession != null) {
            session = iGetSession.getSession();
            if (session != null && !session.equals("")) {
                // 设置session
                downloadUrl = downloadUrl + "&session=" + session;
            }
        }

        if (!TextUtils.isEmpty(downloadUrl)) {
            List<String> triedHosts = new ArrayList<String>();
            // 原始的下载host
            String downLoadHost = new URL(downloadUrl).getHost();
            // 从配置平台依据服务名获取到的canDownload.hosts
            boolean checkSession = false;
            // Matches case-insensitively, so a session parameter already present in the caller's
            // URL also sets the flag.
            if (downloadUrl != null && downloadUrl.toLowerCase().contains("&session="))
            {
                checkSession = true;
            }
            // Host list chosen by service name and by whether a session is present, so the two
            // cases may get different hosts.
            List<String> canDownloadHosts = CsBaseManager.getDownloadHostsByServiceName(serviceName, checkSession);
            if (canDownloadHosts != null && !canDownloadHosts.isEmpty() && canDownloadHosts.contains(downLoadHost)) {
                for (String host : canDownloadHosts) {
                    // 尝试过的host
                    triedHosts.add(host);
                    // 使用新的host替换掉原先的host
                    String host_url = "";
                    try {
                        // String.replace swaps every occurrence of the original host text,
                        // wherever it appears in the URL.
                        host_url = downloadUrl.replace(downLoadHost, host);
                        mContentLengthInputStream = getStreamFromNetwork(host_url, param);
                        break;
                    } catch (SelfIOException e) {
                        mIOException = e;
                        // A 404 stops the rotation; the remaining hosts are skipped and this
                        // exception is rethrown at the end.
                        if (e.getResponseCode() == 404){
                            break;
                        }else{
                            // 发送错误日志
                            LogUtil.sendErrorLog("", host_url, caller, param, null, 0, null, FileDownLoaderBySession.FAILURE, Log.getStackTraceString(mIOException), session);
                        }
                    } catch (IOException e) {
                        mIOException = e;
                        // 发送错误日志
                        LogUtil.sendErrorLog("", host_url, caller, param, null, triedHosts.size(), null, FileDownLoaderBySession.FAILURE, Log.getStackTraceString(mIOException), session);
                    }
                }

                // Since the list is non-empty here and each iteration adds its host first, this
                // holds after the loop; e.g. success on the second host logs count 2 with both
                // hosts under SUCCESS.
                if (triedHosts.size() > 0) {
                    if (mContentLengthInputStream != null) {
                        // 发送成功日志
                        LogUtil.sendErrorLog("", downloadUrl, caller, param, null, triedHosts.size(), triedHosts, FileDownLoaderBySession.SUCCESS, "", session);
                    } else {
                        // 发送错误日志
                        LogUtil.sendErrorLog("", downloadUrl, caller, param, null, triedHosts.size(), triedHosts, FileDownLoaderBySession.FAILURE, "", session);
                    }
                }

            } else {
                // Single attempt for hosts outside the configured list; failures are logged with
                // attempt count 1 and no host list.
                try {
                    mContentLengthInputStream = getStreamFromNetwork(downloadUrl, param);
                } catch (SelfIOException e) {
                    mIOException = e;
                    // 发送错误日志
                    LogUtil.sendErrorLog("", downloadUrl, caller, param, null, 1, null, FileDownLoaderBySession.FAILURE, Log.getStackTraceString(mIOException), session);
                } catch (IOException e) {
                    mIOException = e;
                    // 发送错误日志
                    LogUtil.sendErrorLog("", downloadUrl, caller, param, null, 1, null, FileDownLoaderBySession.FAILURE, Log.getStackTraceString(mIOException), session);
                }
            }
        }

        // Throws the most recent caught exception, or the default one if nothing was caught.
        if (mContentLengthInputStream == null) {
            throw mIOException;
        }
        return mContentLengthInputStream;
    }
}
