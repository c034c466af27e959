package org.devio.takephoto.app;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.fragment.app.Fragment;

import org.devio.takephoto.model.TImage;
import org.devio.takephoto.model.TResult;

import java.util.ArrayList;

/**
 * Stand-in for TakePhoto (org.devio.takephoto): starts the system camera (writing to the given uri) or the system picture picker from the
 * fragment, and turns their answers into a TResult.
 */
public class TakePhotoImpl implements TakePhoto {

    static final int REQUEST_CAPTURE = 1001;
    static final int REQUEST_PICK = 1002;

    private final Fragment fragment;
    private final TakeResultListener listener;
    private Uri outPutUri;
    private int limit;

    public TakePhotoImpl(Fragment fragment, TakeResultListener listener) {
        this.fragment = fragment;
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            outPutUri = savedInstanceState.getParcelable("outPutUri");
            limit = savedInstanceState.getInt("limit");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("outPutUri", outPutUri);
        outState.putInt("limit", limit);
    }

    @Override
    public void onPickFromCapture(Uri outPutUri) {
        this.outPutUri = outPutUri;
        fragment.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, outPutUri), REQUEST_CAPTURE);
    }

    @Override
    public void onPickMultiple(int limit) {
        this.limit = limit;
        // The real TakePhoto opens its own album screen, capped at the limit; this stub opens the
        // system picker and keeps only the first limit picks (5 picked, limit 3, gives 3).
        fragment.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, limit > 1), REQUEST_PICK);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CAPTURE && requestCode != REQUEST_PICK) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            listener.takeCancel();
            return;
        }
        ArrayList<TImage> images = new ArrayList<>();
        if (requestCode == REQUEST_CAPTURE) {
            images.add(new TImage(outPutUri.getPath()));
        } else if (data != null) {
            ClipData clip = data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount() && images.size() < limit; i++) {
                    // For a content uri, getPath gives the uri's path part, not a file path; the
                    // real TakePhoto resolves picked uris to file paths.
                    images.add(new TImage(clip.getItemAt(i).getUri().getPath()));
                }
            } else if (data.getData() != null) {
                images.add(new TImage(data.getData().getPath()));
            }
        }
        if (images.isEmpty()) {
            listener.takeFail(new TResult(images), "no picture");
        } else {
            listener.takeSuccess(new TResult(images));
        }
    }
}
