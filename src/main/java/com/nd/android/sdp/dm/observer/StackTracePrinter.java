/*
 * Shared, stateless RxJava 1 action that prints the stack trace of each emitted item, which must
 * be a Throwable.
 */
package com.nd.android.sdp.dm.observer;

final class StackTracePrinter implements rx.functions.Action1 {

    private static final StackTracePrinter INSTANCE = new StackTracePrinter();

    private StackTracePrinter() {
    }

    public static rx.functions.Action1 getInstance() {
        return INSTANCE;
    }

    @Override
    public void call(Object throwable) {
        ((Throwable) throwable).printStackTrace();
    }
}
