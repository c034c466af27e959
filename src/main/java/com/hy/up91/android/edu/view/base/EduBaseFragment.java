package com.hy.up91.android.edu.view.base;

import android.os.Bundle;

import com.hy.up91.android.edu.service.ServiceRegistry;
import com.nd.hy.android.hermes.assist.view.base.RxBaseFragment;

/** Base of the app's fragments that talk to its services, which come injected (EduBaseFragmentMembersInjector). */
public abstract class EduBaseFragment extends RxBaseFragment {

    ServiceRegistry serviceRegistry;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        EduComponent.inject(this);
        super.onCreate(savedInstanceState);
    }
}
