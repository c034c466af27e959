/*
 * Both public methods end in toSdkException, which prefers the code and message from the server's
 * ExtraErrorInfo. When there is no error info it falls back to a network error code with the
 * exception's own message.
 */
package com.nd.uc.account.internal.util;

import com.nd.smartcan.core.restful.ExtraErrorInfo;
import com.nd.smartcan.core.restful.ResourceException;
import com.nd.smartcan.frame.exception.DaoException;
import com.nd.uc.account.NdUcSdkException;

/** Turns the failures of requests into the SDK's exception, with the server's code and message. */
public final class ExceptionUtil {
    private ExceptionUtil() {
    }

    /**
     * Accepts any exception: ResourceException and DaoException carry error info, and anything
     * else becomes NDUC/REQUEST_ERROR with its message.
     */
    public static NdUcSdkException resourceException2NdUcSdkException(Exception e) {
        if (e instanceof ResourceException) {
            return toSdkException(((ResourceException) e).getExtraErrorInfo(), e);
        }
        if (e instanceof DaoException) {
            return toSdkException(((DaoException) e).getExtraErrorInfo(), e);
        }
        return new NdUcSdkException("NDUC/REQUEST_ERROR", e.getMessage());
    }

    public static NdUcSdkException daoException2NdUcSdkException(DaoException e) {
        return toSdkException(e.getExtraErrorInfo(), e);
    }

    private static NdUcSdkException toSdkException(ExtraErrorInfo info, Exception e) {
        // With no error info attached, the failure is filed as NDUC/NETWORK_ERROR instead of a
        // server code.
        if (info == null) {
            return new NdUcSdkException("NDUC/NETWORK_ERROR", e.getMessage());
        }
        return new NdUcSdkException(info.getCode(), info.getMessage());
    }
}
