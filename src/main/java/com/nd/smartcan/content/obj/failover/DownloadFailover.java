package com.nd.smartcan.content.obj.failover;

import android.util.Log;

import com.nd.smartcan.content.base.CsBaseManager;
import com.nd.smartcan.content.obj.utils.HostUtils;
import com.nd.smartcan.datatransfer.SelfException.SelfIOException;
import com.nd.smartcan.frame.dao.GlobalHttpConfig;

import java.util.Collections;
import java.util.List;

/**
 * Sends a download to the service's download hosts in turn until one answers (the content service's
 * base URL when it names none); a 404 ends the tries, as the file is missing on every host.
 */
public class DownloadFailover<I, O> {

    private static final String TAG = DownloadFailover.class.getSimpleName();

    private final String mServiceName;
    private final IExecutor<I, O> mExecutor;
    private final boolean mIsPrivate;

    public DownloadFailover(String serviceName, IExecutor<I, O> executor, boolean isPrivate) {
        mServiceName = serviceName;
        mExecutor = executor;
        mIsPrivate = isPrivate;
    }

    public O execute() throws Exception {
        List<String> hosts = CsBaseManager.getDownloadHostsByServiceName(mServiceName, mIsPrivate);
        if (hosts == null || hosts.isEmpty()) {
            hosts = Collections.singletonList(HostUtils.getHostByDirect(mServiceName,
                    "" + GlobalHttpConfig.getArgument("ContentBaseUrl"), mIsPrivate));
        }
        Exception last = null;
        for (String host : hosts) {
            try {
                return mExecutor.execute(mExecutor.failOver(host));
            } catch (Exception e) {
                Log.w(TAG, "download from " + host + " failed: " + e);
                last = e;
                if (e instanceof SelfIOException && ((SelfIOException) e).getResponseCode() == 404) {
                    break;
                }
            }
        }
        throw last;
    }
}
