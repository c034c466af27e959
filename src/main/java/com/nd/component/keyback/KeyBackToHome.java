/*
 * Handles key events by moving the activity's whole task to the background when the back key is
 * released, instead of finishing the activity.
 */
package com.nd.component.keyback;

import android.app.Activity;
import android.view.KeyEvent;

import com.nd.component.KeyInterceptor;
import com.nd.smartcan.core.restful.LogHandler;

/**
 * 返回键触发返回桌面对象
 */
public class KeyBackToHome implements KeyInterceptor {

    private final static String TAG = "CallForKeyCodeBackIsHomeImp";

    @Override
    public boolean handleKey(Activity activity, KeyEvent event) {
        boolean handled = false;
        if (activity != null && event != null) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                // Marked handled before the move, so a back release returns true even if
                // moveTaskToBack throws; other keys, key-down events or null arguments return
                // false.
                handled = true;
                try {
                    activity.moveTaskToBack(true);
                } catch (Exception ex) {
                    LogHandler.e(TAG, "activity.moveTaskToBack(true) error " + ex.getMessage());
                }
            }
        }

        return handled;
    }
}
