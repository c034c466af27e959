/*
 * Exposes ImageLoaderConfiguration.NetworkDeniedImageDownloader in this package, passing the
 * wrapped downloader straight through.
 */
package com.nostra13.universalimageloader.core.download;

import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class NetworkDeniedImageDownloader extends ImageLoaderConfiguration.NetworkDeniedImageDownloader {
	public NetworkDeniedImageDownloader(ImageDownloader wrappedDownloader) {
		super(wrappedDownloader);
	}
}
