/*
 * Describes one album for display: its id, a cover media id, a name, an item count and an allMedia
 * flag.
 */
package com.nd.android.sdp.common.photopicker.entity;

public class PhotoBucket {

	private long coverId;
	private int alumId;
	private int count;
	private String alumName;
	private boolean allMedia;

	public PhotoBucket(int alumId, long coverId, String alumName, int count, boolean allMedia) {
		this.alumId = alumId;
		this.coverId = coverId;
		this.alumName = alumName;
		this.count = count;
		this.allMedia = allMedia;
	}

	public long getCoverId() {
		return coverId;
	}

	public void setCoverId(long coverId) {
		this.coverId = coverId;
	}

	public String getBucketName() {
		return alumName;
	}

	public int getBucketId() {
		return alumId;
	}

	/**
	 * Equality and hashCode use only the album id; the getClass check means an instance of a
	 * subclass never equals a plain PhotoBucket.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		PhotoBucket alum = (PhotoBucket) o;
		if (alumId != alum.alumId) return false;
		return true;
	}

	public int getCount() {
		return count;
	}

	@Override
	public int hashCode() {
		return alumId;
	}

	public boolean isAllMedia() {
		return allMedia;
	}
}
