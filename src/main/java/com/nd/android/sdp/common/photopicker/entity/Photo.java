/*
 * Holds one media-store image as an id, a file path and a selected flag, and passes it between
 * components as a Parcelable. Identity is the numeric id alone: equals and hashCode both use it,
 * so two Photo objects with different paths but the same id count as one in sets and maps.
 * queryByPath builds a Photo by matching a stored file path in the external images table.
 */
package com.nd.android.sdp.common.photopicker.entity;

import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;

public class Photo implements Parcelable {

	private String path;
	private int photoId;
	private boolean selected;

	public Photo(int id, String path, boolean selected) {
		this.photoId = id;
		this.path = path;
		this.selected = selected;
	}

	public Photo() {
	}

	/**
	 * Reads fields in the same order writeToParcel writes them: id, path, then a byte where any
	 * nonzero value means selected.
	 */
	protected Photo(Parcel in) {
		photoId = in.readInt();
		path = in.readString();
		selected = in.readByte() != 0;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof Photo)) return false;
		Photo photo = (Photo) o;
		if (photoId != photo.photoId) return false;
		return true;
	}

	@Override
	public int hashCode() {
		return photoId;
	}

	public String getPath() {
		return path;
	}

	public int getId() {
		return photoId;
	}

	public boolean isSelected() {
		return selected;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(photoId);
		dest.writeString(path);
		dest.writeByte((byte) (selected ? 1 : 0));
	}

	public static final Creator<Photo> CREATOR = new Creator<Photo>() {
		@Override
		public Photo createFromParcel(Parcel source) {
			return new Photo(source);
		}

		@Override
		public Photo[] newArray(int size) {
			return new Photo[size];
		}
	};

	/**
	 * Returns the newest row by date taken whose _data equals path, using projection column 0 as
	 * the id and column 1 as the path, with selected false. Returns null when there is no cursor
	 * or no row, and closes the cursor in every case.
	 */
	public static Photo queryByPath(Context context, String path) {

		Cursor photoCursor = null;
		try {
			String[] args = new String[]{path};
			photoCursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
							MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATE_TAKEN,
							MediaStore.Images.Media.MIME_TYPE},
					"_data=?", args, MediaStore.Images.Media.DATE_TAKEN + " DESC");
			if (photoCursor == null || !photoCursor.moveToFirst()) {
				return null;
			}
			return new Photo(photoCursor.getInt(0), photoCursor.getString(1), false);

		} finally {
			if (photoCursor != null) {
				photoCursor.close();
			}
		}
	}
}
