package com.hy.up91.android.edu.view.base;

import android.os.Bundle;

import com.hy.up91.android.edu.service.ServiceRegistry;
import com.nd.hy.android.hermes.assist.view.base.RxBaseActivity;

/**
 * Base of the app's screens that talk to its services: a screen names its layout and sets itself
 * up in {@link #initialize}; the services come injected (EduBaseActivityMembersInjector).
 */
public abstract class EduBaseActivity extends RxBaseActivity {

    ServiceRegistry serviceRegistry;

    protected abstract int getLayoutResId();

    protected abstract void initialize(Bundle savedInstanceState);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        EduComponent.inject(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return getLayoutResId();
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        super.afterCreate(savedInstanceState);
        initialize(savedInstanceState);
    }

    protected ServiceRegistry getDataLayer() {
        return serviceRegistry;
    }

    protected void showMessage(CharSequence message) {
        showToast(message);
    }

    protected void showMessageRes(int resId) {
        showToastById(resId);
    }
}
