package com.nd.hy.android.hermes.frame.loader;

/** Gets the rows a loader read, each time they are read again, on the main thread. */
public interface LoaderUpdateListener<T> {
    void onUpdate(T data);
}
