package com.hy.up91.android.edu.view.base;

import android.os.Bundle;
import android.view.View;

import com.hy.up91.android.edu.service.ServiceRegistry;

import java.util.concurrent.atomic.AtomicInteger;


/**
 * Base of the app's dialogs that talk to its services, which come injected
 * (EduComponent): a dialog names its layout and window animation and sets
 * itself up in {@link #setUp} once its view exists.
 */
public abstract class EduBaseFragmentDialog extends RxBaseDialogFragment {

    private static final AtomicInteger LOADER_IDS = new AtomicInteger(0x4000);

    ServiceRegistry serviceRegistry;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        EduComponent.inject(this);
        super.onCreate(savedInstanceState);
    }

    /** A loader id no other dialog uses. */
    public static int nextId() {
        return LOADER_IDS.incrementAndGet();
    }

    protected abstract void setUp(Bundle savedInstanceState);

    /** The window animation style; 0 keeps the theme's. */
    protected int getAnimStyle() {
        return 0;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        super.afterCreate(savedInstanceState);
        setUp(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getAnimStyle() != 0 && getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setWindowAnimations(getAnimStyle());
        }
    }

    protected View getViewById(int id) {
        return getView().findViewById(id);
    }

    protected ServiceRegistry getDataLayer() {
        return serviceRegistry;
    }

    protected void showError(String message) {
        showToast(message);
    }
}
