/*
 * Wraps a failed data access in one checked exception with a status. A ResourceException passed in
 * gives up its status and extra error info, while any other cause gives status 0 and null extra
 * info.
 */
package com.nd.smartcan.frame.exception;

import com.nd.smartcan.core.restful.ExtraErrorInfo;
import com.nd.smartcan.core.restful.ResourceException;

/** A failed data access; a rest failure keeps its status and error body. */
public class DaoException extends Exception {

    private final int mStatus;
    private ExtraErrorInfo mExtraErrorInfo;

    /**
     * Status and message are given directly here, so the extra error info stays null.
     */
    public DaoException(int status, String message) {
        super(message);
        mStatus = status;
    }

    public DaoException(Exception e) {
        super(e.getMessage(), e);
        if (e instanceof ResourceException) {
            mStatus = ((ResourceException) e).getStatus();
            mExtraErrorInfo = ((ResourceException) e).getExtraErrorInfo();
        } else {
            mStatus = 0;
        }
    }

    public int getStatus() {
        return mStatus;
    }

    public ExtraErrorInfo getExtraErrorInfo() {
        return mExtraErrorInfo;
    }
}
