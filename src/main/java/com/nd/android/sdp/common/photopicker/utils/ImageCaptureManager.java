/*
 * Prepares camera capture. dispatchTakePictureIntent builds an output Uri and attaches it to an
 * ACTION_IMAGE_CAPTURE intent. The Uri is either an empty MediaStore entry or a file-provider Uri
 * for a timestamped temp JPEG in the public Pictures directory. The path and Uri are kept in
 * fields so galleryAddPic and the getters can use them after the camera returns.
 * onSaveInstanceState and onRestoreInstanceState carry both fields across activity recreation.
 */
package com.nd.android.sdp.common.photopicker.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import com.nd.android.file.MediaStoreHelper2;
import com.nd.android.file.StorageCompat;
import com.nd.android.file.provider.NdFileProvider;
import com.nd.smartcan.appfactory.AppFactory;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@SuppressWarnings("ALL")
public class ImageCaptureManager {

	public static final int REQUEST_TAKE_PHOTO = 1;
    private static final String CAPTURED_PHOTO_PATH_KEY = "mCurrentPhotoPath";
    private static final String CAPTURED_PHOTO_URI_KEY = "mCurrentPhotoUri";

	private Context mContext;
	/**
	 * Set only by the file branch, so it keeps its previous value when the MediaStore branch
	 * creates the Uri.
	 */
	private String mCurrentPhotoPath;
    private Uri mCurrentPhotoUri;

	public ImageCaptureManager(Context context) {
		mContext = context;
	}

	/**
	 * Create a file for saving an image
	 */
	private File createImageFile() throws IOException {
		File image;

		// Create an image file name
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date());
		String imageFileName = "JPEG_" + timeStamp + "_";
		File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		// mkdir creates only the last directory level; a failure throws an IOException, which
		// dispatchTakePictureIntent rethrows after clearing the Uri.
		if (!storageDir.exists() && !storageDir.mkdir()) {
			throw new IOException();
		}

		// createTempFile inserts a unique number between prefix and suffix, so two captures within
		// the same second get different files.
		image = File.createTempFile(imageFileName, /* prefix */
		    ".jpg", /* suffix */
		    storageDir /* directory */
		);

		mCurrentPhotoPath = image.getAbsolutePath();

		return image;
	}

	/** Build the camera capture intent with the output Uri */
    public Intent dispatchTakePictureIntent() throws IOException {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        try {
            // Below R, the Uri is created only when some activity resolves the intent. From R
            // onward that check is bypassed, because package visibility rules can make
            // resolveActivity return null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                    || takePictureIntent.resolveActivity(mContext.getPackageManager()) != null) {
                mCurrentPhotoUri = createImageUri(mContext);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCurrentPhotoUri);
            }
        } catch (IOException e) {
            mCurrentPhotoUri = null;
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return takePictureIntent;
    }

    private Uri createImageUri (Context context) throws IOException {
        // StorageCompat chooses between a MediaStore insert and a real file, and only the file
        // branch records mCurrentPhotoPath.
        if (StorageCompat.useMediaStore(context)) {
            return MediaStoreHelper2.insertEmptyMedia(mContext);
        } else {
            Uri imageUri = null;
            File photoFile = createImageFile();
            if (photoFile != null) {
                imageUri = getUriForFile(photoFile);
            }
            return imageUri;
        }
    }

    private Uri getUriForFile(File photoFile) {
        Context context = null;
        try {
            // The application context from AppFactory is preferred; if that lookup throws or
            // yields null, the manager's own context is used instead.
            context = AppFactory.instance().getIApfApplication().getApplicationContext();
        } catch (Exception e) {
            // ignore
        }
        if (context == null) {
            context = mContext;
        }
        return NdFileProvider.getUriForFile(context, photoFile);
    }


	/** Add the picture to system gallery */
	public boolean galleryAddPic() {
        // Relies on mCurrentPhotoPath, which only the file branch of createImageUri sets.
        return GalleryUtil.galleryAddPic(mContext, mCurrentPhotoPath);
	}

	/**
	 * Get saved picture path
	 *
	 * @return file path
	 */
	public String getCurrentPhotoPath() {
		return mCurrentPhotoPath;
	}

    public Uri getmCurrentPhotoUri() {
        return mCurrentPhotoUri;
    }

    /**
	 * Save picture path
	 */
	public void onSaveInstanceState(Bundle outState) {
		// The file path and mCurrentPhotoUri both survive recreation.
		if (outState != null && mCurrentPhotoPath != null) {
            // Each key is written only when its value is non-null. Restore checks containsKey, so
            // an absent key leaves that field unchanged.
            outState.putString(CAPTURED_PHOTO_PATH_KEY, mCurrentPhotoPath);
        }
		if (outState != null && mCurrentPhotoUri != null) {
            outState.putParcelable(CAPTURED_PHOTO_URI_KEY, mCurrentPhotoUri);
        }
	}

	/**
	 * Restore picture path
	 */
	public void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey(CAPTURED_PHOTO_PATH_KEY)) {
            mCurrentPhotoPath = savedInstanceState.getString(CAPTURED_PHOTO_PATH_KEY);
        }
        if (savedInstanceState != null && savedInstanceState.containsKey(CAPTURED_PHOTO_URI_KEY)) {
            mCurrentPhotoUri = savedInstanceState.getParcelable(CAPTURED_PHOTO_URI_KEY);
        }
	}
}
