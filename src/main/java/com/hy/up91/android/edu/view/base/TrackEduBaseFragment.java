package com.hy.up91.android.edu.view.base;

import android.os.Bundle;

import com.hy.up91.android.edu.service.ServiceRegistry;
import com.nd.hy.android.hermes.assist.view.base.TrackAssistFragment;

/**
 * Base of the app's own tracked fragments: a fragment names its layout and sets up its views in
 * {@link #initView}.
 */
public abstract class TrackEduBaseFragment extends TrackAssistFragment {

    /** The app's services, injected (TrackEduBaseFragmentMembersInjector). */
    ServiceRegistry serviceRegistry;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        EduComponent.inject(this);
        super.onCreate(savedInstanceState);
    }

    protected abstract int getLayoutResId();

    protected abstract void initView(Bundle savedInstanceState);

    @Override
    protected int getLayoutId() {
        return getLayoutResId();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        initView(savedInstanceState);
    }

    protected void showMessage(CharSequence message) {
        showToast(message);
    }

    protected void launchActivity(Class<?> cls, Bundle extras, boolean finishSelf) {
        startActivity(cls, extras, finishSelf);
    }
}
