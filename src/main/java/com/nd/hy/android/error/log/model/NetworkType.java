package com.nd.hy.android.error.log.model;

/** How the device is connected. */
public enum NetworkType {
    TypeWifi, TypeMobile, TypeNone
}
