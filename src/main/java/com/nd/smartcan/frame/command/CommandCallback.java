package com.nd.smartcan.frame.command;

/** Told on the main thread how a RequestCommand ended. */
public interface CommandCallback<T> {
    void onSuccess(T result);

    void onFail(Exception e);
}
