/*
 * Empty implementation that DownloaderModule creates for each component.
 */
package com.nd.sdp.android.common.downloader.jswrapper;

public class JsServiceImpl implements JsService {

}
