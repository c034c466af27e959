/*
 * Dagger members injector for EduBaseFragmentDialog. injectMembers delegates to the
 * RxBaseDialogFragment injector first, so inherited members are set before serviceRegistry is
 * assigned from the provider. Both collaborators come in through the constructor or the static
 * create factory, and the asserts check them for null only when assertions are enabled.
 */
package com.hy.up91.android.edu.view.base;

import com.hy.up91.android.edu.service.ServiceRegistry;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class EduBaseFragmentDialogMembersInjector implements MembersInjector<EduBaseFragmentDialog> {

    private final MembersInjector<RxBaseDialogFragment> membersInjector;
    private final Provider<ServiceRegistry> serviceProvider;

    public EduBaseFragmentDialogMembersInjector(MembersInjector<RxBaseDialogFragment> membersInjector,
            Provider<ServiceRegistry> serviceProvider) {
        assert membersInjector != null;
        this.membersInjector = membersInjector;
        assert serviceProvider != null;
        this.serviceProvider = serviceProvider;
    }

    @Override
    public void injectMembers(EduBaseFragmentDialog instance) {
        // A null target throws before any injection step runs.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        membersInjector.injectMembers(instance);
        // The provider is queried on every call rather than once at construction.
        instance.serviceRegistry = serviceProvider.get();
    }

    public static MembersInjector<EduBaseFragmentDialog> create(
            MembersInjector<RxBaseDialogFragment> membersInjector,
            Provider<ServiceRegistry> serviceProvider) {
        return new EduBaseFragmentDialogMembersInjector(membersInjector, serviceProvider);
    }
}
