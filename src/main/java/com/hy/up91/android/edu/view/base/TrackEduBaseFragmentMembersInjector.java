/*
 * Built through the static create factory or the constructor from two collaborators, each asserted
 * non-null only when assertions are enabled. injectMembers rejects a null target with a
 * NullPointerException before touching either collaborator. It then calls the provider again on
 * every injection.
 */
package com.hy.up91.android.edu.view.base;

import com.hy.up91.android.edu.service.ServiceRegistry;
import com.nd.hy.android.hermes.assist.view.base.TrackAssistFragment;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Fills a TrackEduBaseFragment: first the members inherited from TrackAssistFragment, then
 * serviceRegistry.
 */
public final class TrackEduBaseFragmentMembersInjector implements MembersInjector<TrackEduBaseFragment> {

    private final MembersInjector<TrackAssistFragment> membersInjector;
    private final Provider<ServiceRegistry> serviceProvider;

    public TrackEduBaseFragmentMembersInjector(MembersInjector<TrackAssistFragment> membersInjector,
            Provider<ServiceRegistry> serviceProvider) {
        assert membersInjector != null;
        this.membersInjector = membersInjector;
        assert serviceProvider != null;
        this.serviceProvider = serviceProvider;
    }

    @Override
    public void injectMembers(TrackEduBaseFragment instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        membersInjector.injectMembers(instance);
        // Runs after the superclass injector, so inherited members are already set when
        // serviceRegistry is assigned.
        instance.serviceRegistry = serviceProvider.get();
    }

    public static MembersInjector<TrackEduBaseFragment> create(
            MembersInjector<TrackAssistFragment> membersInjector,
            Provider<ServiceRegistry> serviceProvider) {
        return new TrackEduBaseFragmentMembersInjector(membersInjector, serviceProvider);
    }
}
