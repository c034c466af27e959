package com.nd.smartcan.core.security;

import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.core.restful.ResourceException;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The security hooks of every rest request: handlers run before it is sent, and error handlers
 * decide whether a failed request is tried again.
 */
public final class SecurityDelegate {

    /** What {@link #handleError} answers when the request should be sent again. */
    public static final int RETRY = 1;
    public static final int FAIL = 0;

    /** Decides about a failed request: {@link #RETRY} or {@link #FAIL}. */
    public interface ErrorHandler {
        int handle(IRequestDelegate requestDelegate, ResourceException exception);
    }

    private static final SecurityDelegate INSTANCE = new SecurityDelegate();

    private final CopyOnWriteArrayList<BeforeSendHandler> mBeforeSendHandlers = new CopyOnWriteArrayList<BeforeSendHandler>();
    private final CopyOnWriteArrayList<ErrorHandler> mErrorHandlers = new CopyOnWriteArrayList<ErrorHandler>();

    private SecurityDelegate() {
    }

    public static SecurityDelegate getInstance() {
        return INSTANCE;
    }

    public void addBeforeSendHandler(BeforeSendHandler handler) {
        mBeforeSendHandlers.addIfAbsent(handler);
    }

    public void removeBeforeSendHandler(BeforeSendHandler handler) {
        mBeforeSendHandlers.remove(handler);
    }

    public void addErrorHandler(ErrorHandler handler) {
        mErrorHandlers.addIfAbsent(handler);
    }

    /** Checks before a request is made; nothing stops requests in this app. */
    public void doIntercept() {
    }

    public void handleBeforeSend(IRequestDelegate requestDelegate) throws ResourceException {
        for (BeforeSendHandler handler : mBeforeSendHandlers) {
            handler.handle(requestDelegate);
        }
    }

    /** {@link #RETRY} when any error handler asks to send the request again. */
    public int handleError(IRequestDelegate requestDelegate, ResourceException exception) {
        for (ErrorHandler handler : mErrorHandlers) {
            try {
                if (handler.handle(requestDelegate, exception) == RETRY) {
                    return RETRY;
                }
            } catch (RuntimeException e) {
                Logger.w("SecurityDelegate", "error handler failed: " + e.getMessage());
            }
        }
        return FAIL;
    }
}
