package com.rxjava.rxlife;

import android.view.View;

import io.reactivex.Observable;
import io.reactivex.ObservableConverter;

/** Stand-in for RxLife (com.rxjava.rxlife): ties a subscription to a view, ending it when the view is detached. */
public final class RxLife {

    private RxLife() {
    }

    public static <T> ObservableConverter<T, ObservableLife<T>> as(View view) {
        return upstream -> new ObservableLife<>(upstream, view);
    }
}
