/*
 * Bucket covering every image. Its selection matches media_type 1, its id is -1, and its name
 * comes from picker_all_image. It accepts its own id only when built with allowAll set to true.
 */
package com.nd.android.sdp.common.photopicker.selection;

import android.content.Context;

import com.nd.android.sdp.common.photopicker.R;
import com.nd.android.sdp.common.photopicker.entity.PhotoBucket;

import rx.Observable;

public class AllImageBucket implements Bucket {

	private boolean allowAll;

	public AllImageBucket(boolean allowAll) {
		this.allowAll = allowAll;
	}

	@Override
	public boolean accepts(int bucketId) {
		return allowAll && bucketId == getBucketId();
	}

	@Override
	public String getSelection() {
		// In the MediaStore files table, media_type 1 marks images.
		return "media_type=1";
	}

	@Override
	public String getDisplayName(Context context) {
		return context.getResources().getString(R.string.picker_all_image);
	}

	@Override
	public int getBucketId() {
		return -1;
	}

	@Override
	public Observable<PhotoBucket> loadCover(Context context) {
		// Emits a single null item and then completes, so subscribers must handle a null cover.
		return Observable.just(null);
	}
}
