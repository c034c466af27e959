package com.hy.up91.android.edu.view.base;

import android.os.Bundle;
import android.view.View;

import com.hy.up91.android.edu.service.ServiceRegistry;
import com.hy.up91.android.edu.service.impl.CommonApi;
import com.hy.up91.android.edu.service.impl.CourseListApi;
import com.hy.up91.android.edu.service.impl.DefaultApi;
import com.hy.up91.android.edu.service.impl.LoginApi;
import com.hy.up91.android.edu.service.impl.RefreshQuestionApi;
import com.hy.up91.android.edu.service.impl.SpecialListApi;
import com.hy.up91.android.edu.service.impl.StatusApi;
import com.hy.up91.android.edu.service.impl.ThirdLoginApi;

import java.util.concurrent.atomic.AtomicInteger;

import javax.inject.Provider;

import dagger.internal.DoubleCheck;
import dagger.internal.MembersInjectors;

/**
 * Base of the app's dialogs that talk to its services, which come injected
 * (EduBaseFragmentDialogMembersInjector): a dialog names its layout and window animation and sets
 * itself up in {@link #setUp} once its view exists.
 */
public abstract class EduBaseFragmentDialog extends RxBaseDialogFragment {

    private static final AtomicInteger LOADER_IDS = new AtomicInteger(0x4000);

    /** The app's services, built once and shared by every dialog (no ticket provider is implemented). */
    private static final Provider<ServiceRegistry> SERVICES = DoubleCheck.provider(new Provider<ServiceRegistry>() {
        @Override
        public ServiceRegistry get() {
            return new ServiceRegistry(new RefreshQuestionApi(), null, new DefaultApi(), new LoginApi(), new StatusApi(),
                    new ThirdLoginApi(), new SpecialListApi(), new CourseListApi(), new CommonApi());
        }
    });

    ServiceRegistry serviceRegistry;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        EduBaseFragmentDialogMembersInjector.create(MembersInjectors.<RxBaseDialogFragment>noOp(), SERVICES).injectMembers(this);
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
