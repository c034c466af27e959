/*
 * Reports the entry name string "sdp.uc,UC" for this IJsModule implementation.
 */
package com.nd.component.misc;

import com.nd.smartcan.frame.js.IJsModule;

public class UcJsModule implements IJsModule {
    @Override
    public String getEntryName() {
        return "sdp.uc,UC";
    }
}
