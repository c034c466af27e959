// Stand-in for zxing-lite 1.x (com.king.zxing), whose 1.x API no registry serves (2.x is served, with another API).
package com.king.zxing;

/** Receives the text of a scanned code. */
public interface OnCaptureCallback {
    /** True when the callback handled the result itself. */
    boolean onResultCallback(String result);
}
