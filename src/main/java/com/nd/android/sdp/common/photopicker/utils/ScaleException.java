/*
 * Checked exception holding either a message with sample size 0, or a wrapped OutOfMemoryError
 * plus its sample size.
 */
package com.nd.android.sdp.common.photopicker.utils;

public class ScaleException extends Exception {
	
	private final int mSampleSize;
	
	public int getSampleSize() {
		return mSampleSize;
	}

	public ScaleException(String detailMessage) {
		super(detailMessage);
		mSampleSize = 0;
	}

	public ScaleException(OutOfMemoryError e, int sampleSize) {
		super(e);
		mSampleSize = sampleSize;

	}
}
