package com.nd.uc.account.interfaces;

import com.nd.uc.account.bean.MacToken;

/** The token side of the SDK; its listener is told when the token changes (login, refresh, logout). */
public interface ITokenAdapter {

    interface OnTokenInfoChangedListener {
        void onTokenInfoChanged(MacToken macToken);
    }
}
