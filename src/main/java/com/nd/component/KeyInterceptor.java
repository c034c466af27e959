/*
 * Contract for code that receives an activity's key events and returns a boolean verdict.
 */
package com.nd.component;

import android.app.Activity;
import android.view.KeyEvent;

public interface KeyInterceptor {

    boolean handleKey(Activity activity, KeyEvent event);
}
