/*
 * Bucket covering images and videos together, and sharing id -1 with AllImageBucket. Its selection
 * combines media types 1 and 3. loadCover describes all videos as a separate bucket with id -2,
 * using the newest video as the cover and the number of videos as the count.
 */
package com.nd.android.sdp.common.photopicker.selection;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.nd.android.sdp.common.photopicker.R;
import com.nd.android.sdp.common.photopicker.entity.PhotoBucket;

import rx.Observable;
import rx.Subscriber;

public class MixedMediaBucket implements Bucket {

	/**
	 * Only the _ID column is read, because only the cover id is needed.
	 */
	private final static String[] PROJECTION = {MediaStore.MediaColumns._ID};

	private boolean allowAll;

	public MixedMediaBucket(boolean allowAll) {
		this.allowAll = allowAll;
	}

	@Override
	public boolean accepts(int bucketId) {
		return allowAll && bucketId == getBucketId();
	}

	/**
	 * Yields " (media_type=1 OR media_type=3) " with surrounding spaces and parentheses, so the OR
	 * stays grouped when the clause is joined with other conditions.
	 */
	@Override
	public String getSelection() {
		String condition = "";
		condition += "";
		condition += " (media_type=1";
		condition += " OR media_type=3";
		condition += ") ";
		return condition;
	}

	@Override
	public String getDisplayName(Context context) {
		return context.getResources().getString(R.string.picker_video_image);
	}

	@Override
	public int getBucketId() {
		return -1;
	}

	/**
	 * Nothing is queried until subscription; each subscription runs a new query on the subscribing
	 * thread unless a scheduler is applied.
	 */
	@Override
	public Observable<PhotoBucket> loadCover(final Context context) {
		return Observable.create(new Observable.OnSubscribe<PhotoBucket>() {
			@Override
			public void call(Subscriber<? super PhotoBucket> subscriber) {
				query(subscriber);
			}

			// Emits a cover bucket for all videos, or null when there is none
			public void query(Subscriber<? super PhotoBucket> subscriber) {
				Cursor cursor = null;
				try {

					Uri contentUri = MediaStore.Files.getContentUri("external");
					ContentResolver contentResolver = context.getContentResolver();
					String Selection = "";
					// Videos with zero size are skipped, and ordering by DATE_ADDED descending
					// makes the first row the newest video, which becomes the cover.
					Selection += "_size>0 AND ";
					Selection += "media_type=3";

					cursor = contentResolver.query(contentUri, PROJECTION, Selection, null,
							MediaStore.Files.FileColumns.DATE_ADDED + " DESC");

					if (cursor == null) {
						subscriber.onNext(null);
						subscriber.onCompleted();
						return;
					}
					// The count becomes the bucket size; e.g. 5 matching videos give
					// PhotoBucket(-2, newest id, all-video name, 5, true).
					int count = cursor.getCount();
					if (count > 0) {
						cursor.moveToNext();
						long idIndex = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID));
						PhotoBucket bucket = new PhotoBucket(-2, idIndex,
								context.getString(R.string.picker_all_video), count, true);
						subscriber.onNext(bucket);
					} else {
						subscriber.onNext(null);
					}
					// Completion follows both the bucket and the null emission, and the finally
					// block closes the cursor after either one.
					subscriber.onCompleted();
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
			}
		});
	}
}
