package com.nd.uc.account.internal.database.handler;

import android.os.Handler;
import android.os.HandlerThread;

import com.nd.uc.account.internal.util.Logger;

/** Makes the handler that runs a database's work on a thread of its own; null when it can't be opened. */
public final class DbHandlerFactory {
    private static final String TAG = DbHandlerFactory.class.getSimpleName();

    private DbHandlerFactory() {
    }

    public static Handler createDbHandler(String dbName) {
        HandlerThread thread = new HandlerThread(dbName);
        thread.start();
        try {
            if ("UcCache.db".equals(dbName)) {
                return new DataCacheHandler(thread.getLooper());
            }
            Logger.w(TAG, "no handler for " + dbName);
        } catch (Exception e) {
            Logger.w(TAG, "open " + dbName + " failed: " + e.getMessage());
        }
        thread.quit();
        return null;
    }
}
