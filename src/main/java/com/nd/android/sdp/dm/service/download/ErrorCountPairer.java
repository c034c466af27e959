/*
 * Shared stateless zip function that pairs each retry error with its attempt number from the retry
 * range, producing the Pair that scheduleRetry reads.
 */
package com.nd.android.sdp.dm.service.download;

import androidx.core.util.Pair;

import rx.functions.Func2;

final class ErrorCountPairer implements Func2 {

    private static final ErrorCountPairer INSTANCE = new ErrorCountPairer();

    private ErrorCountPairer() {
    }

    public static Func2 getInstance() {
        return INSTANCE;
    }

    @Override
    public Object call(Object error, Object attempt) {
        return Pair.create((Throwable) error, (Integer) attempt);
    }
}
