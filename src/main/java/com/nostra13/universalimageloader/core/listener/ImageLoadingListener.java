/*
 * Callback contract for an image load: the caller hears when it starts, completes with a bitmap,
 * fails with a reason, or is cancelled, plus download progress.
 */
package com.nostra13.universalimageloader.core.listener;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;

public interface ImageLoadingListener {

	void onLoadingCancelled(String imageUri, View view);

	void onLoadingComplete(String imageUri, View view, Bitmap loadedImage);

	void onLoadingFailed(String imageUri, View view, FailReason failReason);
	
	void onLoadingStarted(String imageUri, View view);
	  //下载进度回调
	void onLoadingProgress(long downloade, long total);
}
