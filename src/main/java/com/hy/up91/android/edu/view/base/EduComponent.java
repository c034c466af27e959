/*
 * Supplies one shared ServiceRegistry to the app's four base classes: screens, fragments, tracked
 * fragments and dialogs. Each base class calls the matching inject before its own super.onCreate,
 * so the registry is set before the framework's setup hooks run.
 */
package com.hy.up91.android.edu.view.base;

import com.hy.up91.android.edu.service.ServiceRegistry;
import com.hy.up91.android.edu.service.impl.CommonApi;
import com.hy.up91.android.edu.service.impl.CourseListApi;
import com.hy.up91.android.edu.service.impl.DefaultApi;
import com.hy.up91.android.edu.service.impl.LoginApi;
import com.hy.up91.android.edu.service.impl.RefreshQuestionApi;
import com.hy.up91.android.edu.service.impl.SpecialListApi;
import com.hy.up91.android.edu.service.impl.StatusApi;
import com.hy.up91.android.edu.service.impl.ThirdLoginApi;

import javax.inject.Provider;

import dagger.internal.DoubleCheck;
import dagger.internal.MembersInjectors;

/** Hands the app's services, built once, to its base screens, fragments and dialogs through their injectors. */
public final class EduComponent {

    /** No ticket provider is implemented. */
    private static final Provider<ServiceRegistry> SERVICES = DoubleCheck.provider(new Provider<ServiceRegistry>() {
        @Override
        public ServiceRegistry get() {
            // DoubleCheck memoizes this provider, so the registry and its APIs are built on the
            // first injection only and then shared by every later caller.
            return new ServiceRegistry(new RefreshQuestionApi(), null, new DefaultApi(), new LoginApi(), new StatusApi(),
                    new ThirdLoginApi(), new SpecialListApi(), new CourseListApi(), new CommonApi());
        }
    });

    private EduComponent() {
    }

    /**
     * A new injector is made on each call, but it always hands out the same registry; the
     * supertype injector is a no-op, so only members declared on the base class itself are filled.
     */
    public static void inject(EduBaseActivity activity) {
        EduBaseActivityMembersInjector.create(MembersInjectors.noOp(), SERVICES).injectMembers(activity);
    }

    public static void inject(EduBaseFragment fragment) {
        EduBaseFragmentMembersInjector.create(MembersInjectors.noOp(), SERVICES).injectMembers(fragment);
    }

    public static void inject(TrackEduBaseFragment fragment) {
        TrackEduBaseFragmentMembersInjector.create(MembersInjectors.noOp(), SERVICES).injectMembers(fragment);
    }

    public static void inject(EduBaseFragmentDialog dialog) {
        EduBaseFragmentDialogMembersInjector.create(MembersInjectors.noOp(), SERVICES).injectMembers(dialog);
    }
}
