/*
 * Reports the entry name string "sdp.cs,cs" for this IJsModule implementation.
 */
package com.nd.component.misc;

import com.nd.smartcan.frame.js.IJsModule;

public class CsJsModule implements IJsModule {
    @Override
    public String getEntryName() {
        return "sdp.cs,cs";
    }
}
