/*
 * Callback contract for setup code that needs an Android context.
 */
package com.nd.sdp.uc.util;

import android.content.Context;

public interface ContextInitializer {
    void initialize(Context context);
}
