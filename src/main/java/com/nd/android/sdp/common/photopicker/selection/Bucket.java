/*
 * Contract for a media album filter: a selection clause, a display name, an id with an accepts
 * check, and a cover loaded through an Observable.
 */
package com.nd.android.sdp.common.photopicker.selection;

import android.content.Context;

import com.nd.android.sdp.common.photopicker.entity.PhotoBucket;

import rx.Observable;

public interface Bucket {

	public String getSelection();

	public String getDisplayName(Context context);

	public boolean accepts(int bucketId);

	public int getBucketId();

	public Observable<PhotoBucket> loadCover(final Context context);
}
