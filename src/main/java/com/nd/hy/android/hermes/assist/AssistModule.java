package com.nd.hy.android.hermes.assist;

/**
 * Holds the app's user state for the shared screens.
 */
public enum AssistModule {
    INSTANCE;

    private IUserState userState;

    public IUserState getUserState() {
        return userState;
    }

    public void setUserState(IUserState userState) {
        this.userState = userState;
    }

    /** True while no user is signed in (guest use). */
    public boolean isNoneRegisterState() {
        return userState == null || !userState.isLoggedIn();
    }
}
