package com.nd.smartcan.appfactory.businessInterface;

import android.content.Context;

/** A task run after the main process has started. */
public interface IRunnableWithContext {
    void call(Context context);
}
