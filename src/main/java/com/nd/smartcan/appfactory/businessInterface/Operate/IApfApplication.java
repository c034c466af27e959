package com.nd.smartcan.appfactory.businessInterface.Operate;

import android.content.Context;

/** The application that the app factory runs in. */
public interface IApfApplication {
    Context getApplicationContext();
}
