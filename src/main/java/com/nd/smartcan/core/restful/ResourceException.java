/*
 * Checked exception for failed REST calls. It holds an HTTP status fixed at construction and an
 * error body attached afterwards. Once that body carries a message, getMessage() returns it in
 * place of the constructor's text.
 */
package com.nd.smartcan.core.restful;

/** A failed rest request: the HTTP status (0 when no answer came) and the server's error body. */
public class ResourceException extends Exception {

    private final int mStatus;
    /**
     * Not final because it is set after construction, as toResourceException does once the
     * response body has been read.
     */
    private ExtraErrorInfo mExtraErrorInfo;

    public ResourceException(int status) {
        // Default text such as "status 500" when no message is given.
        super("status " + status);
        mStatus = status;
    }

    public ResourceException(int status, String message, Throwable cause) {
        super(message, cause);
        mStatus = status;
    }

    public int getStatus() {
        return mStatus;
    }

    public ExtraErrorInfo getExtraErrorInfo() {
        return mExtraErrorInfo;
    }

    public void setExtraErrorInfo(ExtraErrorInfo extraErrorInfo) {
        mExtraErrorInfo = extraErrorInfo;
    }

    @Override
    public String getMessage() {
        if (mExtraErrorInfo != null && mExtraErrorInfo.getMessage() != null) {
            return mExtraErrorInfo.getMessage();
        }
        return super.getMessage();
    }
}
