/*
 * Writes one warning line per transfer report through Logger under the ContentTransfer tag. The
 * line is built from the URL, the entry, the caller, the hosts tried, the parameters and the
 * result. The shorter overload only passes a null session on.
 */
package com.nd.smartcan.content.obj.log;

import com.nd.smartcan.commons.util.logger.Logger;

import java.util.List;
import java.util.Map;
import java.util.UUID;

/** Logs how a content-service transfer went: its URL, the hosts tried and the result. */
public final class LogUtil {

    private static final String TAG = "ContentTransfer";

    private LogUtil() {
    }

    public static void sendErrorLog(String dentryId, String url, Object caller, Map<String, Object> param, String path,
                                    int triedCount, List<String> triedHosts, String result, String error) {
        // Delegates with a null session, which prints as "session=null".
        sendErrorLog(dentryId, url, caller, param, path, triedCount, triedHosts, result, error, null);
    }

    public static void sendErrorLog(String dentryId, String url, Object caller, Map<String, Object> param, String path,
                                    int triedCount, List<String> triedHosts, String result, String error, UUID session) {
        // Concatenation prints null values as "null". The error text goes on its own line only
        // when it is non-empty, so an empty error adds nothing.
        Logger.w(TAG, result + " url=" + url + " dentryId=" + dentryId + " path=" + path + " caller=" + caller
                + " tried=" + triedCount + " hosts=" + triedHosts + " session=" + session + " params=" + param
                + (error == null || error.isEmpty() ? "" : "\n" + error));
    }
}
