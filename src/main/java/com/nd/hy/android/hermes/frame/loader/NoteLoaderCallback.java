package com.nd.hy.android.hermes.frame.loader;

/** Gets the rows a loader read, on the main thread. */
public interface NoteLoaderCallback<T> {
    void onLoadFinished(T data);
}
