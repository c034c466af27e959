package com.nd.smartcan.appfactory.businessInterface;

import android.view.KeyEvent;

/** A tab page that handles the key events of its container; true when it consumed the event. */
public interface IKeyEventInterface {
    boolean ndDispatchKeyEvent(KeyEvent event);
}
