/*
 * Dagger members injector for EduBaseFragment. injectMembers runs the RxBaseFragment injector
 * first, so inherited members are set before this class assigns serviceRegistry from the provider.
 * The static create factory and the constructor take both collaborators; the asserts reject nulls
 * only when assertions are enabled.
 */
package com.hy.up91.android.edu.view.base;

import com.hy.up91.android.edu.service.ServiceRegistry;
import com.nd.hy.android.hermes.assist.view.base.RxBaseFragment;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class EduBaseFragmentMembersInjector implements MembersInjector<EduBaseFragment> {

    private final MembersInjector<RxBaseFragment> membersInjector;
    private final Provider<ServiceRegistry> serviceProvider;

    public EduBaseFragmentMembersInjector(MembersInjector<RxBaseFragment> membersInjector,
            Provider<ServiceRegistry> serviceProvider) {
        assert membersInjector != null;
        this.membersInjector = membersInjector;
        assert serviceProvider != null;
        this.serviceProvider = serviceProvider;
    }

    @Override
    public void injectMembers(EduBaseFragment instance) {
        // A null target throws before either collaborator is touched.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        membersInjector.injectMembers(instance);
        // Each injection calls the provider again, so sharing of the registry depends on the
        // provider's binding.
        instance.serviceRegistry = serviceProvider.get();
    }

    public static MembersInjector<EduBaseFragment> create(
            MembersInjector<RxBaseFragment> membersInjector,
            Provider<ServiceRegistry> serviceProvider) {
        return new EduBaseFragmentMembersInjector(membersInjector, serviceProvider);
    }
}
