/*
 * Bucket covering every video: its selection matches media_type 3, its id is -2, and its name
 * comes from picker_all_video.
 */
package com.nd.android.sdp.common.photopicker.selection;

import android.content.Context;

import com.nd.android.sdp.common.photopicker.R;
import com.nd.android.sdp.common.photopicker.entity.PhotoBucket;

import rx.Observable;

public class AllVideoBucket implements Bucket {
	@Override
	public boolean accepts(int bucketId) {
		// Returns false for every id, including its own -2.
		return false;
	}

	@Override
	public String getSelection() {
		return "media_type=3";
	}

	@Override
	public String getDisplayName(Context context) {
		return context.getResources().getString(R.string.picker_all_video);
	}

	@Override
	public int getBucketId() {
		return -2;
	}

	@Override
	public Observable<PhotoBucket> loadCover(Context context) {
		return Observable.just(null);
	}
}
