/*
 * Declares an empty public class with no declared fields or methods.
 */
package com.nd.android.sdp.common.photopicker.js;

public class JsBridgeMarker {
}
