/*
 * Reports the entry name string "sdp.localstorage" for this IJsModule implementation.
 */
package com.nd.component.misc;

import com.nd.smartcan.frame.js.IJsModule;

public class LocalStorageJsModule implements IJsModule {
    @Override
    public String getEntryName() {
        return "sdp.localstorage";
    }
}
