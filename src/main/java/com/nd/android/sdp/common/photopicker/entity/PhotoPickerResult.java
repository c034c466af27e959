/*
 * Carries the outcome of a pick, the chosen file paths and an original flag, as a Parcelable that
 * can travel in an Intent extra; PhotoHandlerActivity reads it under SELECTED_PHOTOS_V2.
 */
package com.nd.android.sdp.common.photopicker.entity;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;
import java.util.ArrayList;

public class PhotoPickerResult implements Parcelable {

	private ArrayList<String> paths;
	private boolean original;

	public PhotoPickerResult(ArrayList<String> paths, boolean original) {
		this.original = original;
		this.paths = paths;
	}

	/**
	 * Reads the list and then the flag, matching the order in writeToParcel; a null list written
	 * by writeStringList comes back as null, which getPaths hides.
	 */
	protected PhotoPickerResult(Parcel in) {
		paths = in.createStringArrayList();
		original = in.readByte() != 0;
	}

	/**
	 * Never returns null; when paths is set, the stored list itself is returned, so changes to it
	 * alter this result.
	 */
	public ArrayList<String> getPaths() {
		return paths == null ? new ArrayList<String>() : paths;
	}

	/** The picked files as picker data: each path with its file Uri. */
	public ArrayList<IPickerData> getPickerDataList() {
		ArrayList<IPickerData> list = new ArrayList<>();
		for (final String path : getPaths()) {
			list.add(new IPickerData() {
				@Override
				public String getPath() {
					return path;
				}

				@Override
				public Uri getUri() {
					return Uri.fromFile(new File(path));
				}
			});
		}
		return list;
	}

	public boolean isOriginal() {
		return original;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeStringList(paths);
		dest.writeByte((byte) (original ? 1 : 0));
	}

	public static final Creator<PhotoPickerResult> CREATOR = new Creator<PhotoPickerResult>() {
		@Override
		public PhotoPickerResult createFromParcel(Parcel in) {
			return new PhotoPickerResult(in);
		}

		@Override
		public PhotoPickerResult[] newArray(int size) {
			return new PhotoPickerResult[size];
		}
	};
}
