/*
 * Callback contract for actions, plus the error value a failure hands over.
 */
package com.nd.hy.android.hermes.frame.action;

/**
 * Receives the result of an action on the main thread.
 */
public interface RequestCallback<T> {

    void onSuccess(T result);

    void onFail(RequestError error);

    class RequestError {
        private final String message;
        private final Throwable cause;

        /**
         * The message comes from ActionConfig as the cause's getMessage(), so it may be null.
         */
        public RequestError(String message, Throwable cause) {
            this.message = message;
            this.cause = cause;
        }

        public String getMessage() {
            return message;
        }

        public Throwable getCause() {
            return cause;
        }
    }
}
