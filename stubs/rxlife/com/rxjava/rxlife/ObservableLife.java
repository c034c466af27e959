/*
 * Subscribes to the upstream at once, then disposes of that subscription the next time the view is
 * detached from its window.
 */
package com.rxjava.rxlife;

import android.view.View;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/** Stand-in for RxLife (com.rxjava.rxlife): an Observable whose subscription ends when its view is detached. */
public class ObservableLife<T> {

    private final Observable<T> upstream;
    private final View view;

    ObservableLife(Observable<T> upstream, View view) {
        this.upstream = upstream;
        this.view = view;
    }

    public Disposable subscribe(Consumer<? super T> onNext, Consumer<? super Throwable> onError) {
        final Disposable disposable = upstream.subscribe(onNext, onError);
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                disposable.dispose();
            }
        });
        return disposable;
    }
}
