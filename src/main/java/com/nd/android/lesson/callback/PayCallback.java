/*
 * One callback for reporting a tap on a coupon entry.
 */
package com.nd.android.lesson.callback;

public interface PayCallback {
    void onCouponClick();
}
