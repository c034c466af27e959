package com.nd.hy.android.commons.util;

/** A {@link SafeAsyncTask} whose result is any object. */
public abstract class BackgroundTask extends SafeAsyncTask<Object> {
}
