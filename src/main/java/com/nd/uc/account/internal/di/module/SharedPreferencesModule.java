/*
 * Builds a new preferences helper over the file "nduc_account" for the given context, once per
 * call.
 */
package com.nd.uc.account.internal.di.module;

import android.content.Context;

import com.nd.smartcan.commons.util.system.SharedPreferencesUtil;

import dagger.Module;

/** The SDK's preferences file. */
@Module
public class SharedPreferencesModule {
    public SharedPreferencesUtil getSharedPreferences(Context context) {
        return new SharedPreferencesUtil(context, "nduc_account");
    }
}
