package com.nd.smartcan.appfactory.script.common;

import com.nd.smartcan.frame.js.IJsModule;

/** Offers scripts an object that is not an {@link IJsModule}, under the given entry name. */
public class AdapterJsModule implements IJsModule {

    private final String mEntryName;
    private final Object mTarget;

    public AdapterJsModule(String entryName, Object target) {
        mEntryName = entryName;
        mTarget = target;
    }

    @Override
    public String getEntryName() {
        return mEntryName;
    }

    public Object getTarget() {
        return mTarget;
    }
}
