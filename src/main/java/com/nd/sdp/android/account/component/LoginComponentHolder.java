package com.nd.sdp.android.account.component;

import android.content.Context;

/** Holds how the app's login component is set up (type, app identity, login flag, environment). */
public final class LoginComponentHolder {
    private static final LoginComponentHolder INSTANCE = new LoginComponentHolder();
    private Context mContext;
    private LoginType mLoginType;
    private LoginParams mLoginParams;
    private int mLoginFlag;
    private boolean mDevEnv;

    public static LoginComponentHolder getInstance() {
        return INSTANCE;
    }

    public void init(Context context, LoginType loginType, LoginParams loginParams, int loginFlag, boolean devEnv) {
        mContext = context.getApplicationContext();
        mLoginType = loginType;
        mLoginParams = loginParams;
        mLoginFlag = loginFlag;
        mDevEnv = devEnv;
    }
}
