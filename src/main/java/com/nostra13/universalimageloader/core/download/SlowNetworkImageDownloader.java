/*
 * Exposes ImageLoaderConfiguration.SlowNetworkImageDownloader in this package, passing the wrapped
 * downloader through.
 */
package com.nostra13.universalimageloader.core.download;

import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class SlowNetworkImageDownloader extends ImageLoaderConfiguration.SlowNetworkImageDownloader {
	public SlowNetworkImageDownloader(ImageDownloader wrappedDownloader) {
		super(wrappedDownloader);
	}
}
