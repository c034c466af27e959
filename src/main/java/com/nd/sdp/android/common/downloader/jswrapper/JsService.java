/*
 * Empty marker type for the service injected into JsBridge.
 */
package com.nd.sdp.android.common.downloader.jswrapper;

public interface JsService {

}
