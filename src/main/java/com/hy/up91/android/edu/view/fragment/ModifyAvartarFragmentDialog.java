/*
 * Bottom-sheet dialog for replacing an avatar, either by taking a photo or by picking one from the
 * gallery, followed by a crop step. Each source is gated by a runtime permission request whose
 * granted callback starts the camera (request code 1) or the picker (request code 10001). Both
 * results lead to cropPhoto, which chooses savedUri as the output and starts the cropper with
 * request code 102. That result is posted on the EventBus as CHANGE_PHOTO before the dialog
 * closes. savedUri is kept in the instance-state bundle so the crop result can still find its file
 * after the activity is recreated.
 */
package com.hy.up91.android.edu.view.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.android.sdp.common.PhotoPickerManger;
import com.nd.android.sdp.common.photopicker.entity.IPickerData;
import com.nd.android.sdp.common.photopicker.utils.ImageCaptureManager;
import com.nd.android.sdp.common.photopicker.utils.Utils;
import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.hermes.assist.util.PhotoPickUtils;
import com.nd.hy.android.hermes.assist.view.base.TrackAssistDialogFragment;
import com.nd.hy.component.cropimage.CropImageIntentBuilder;
import com.nd.sdp.android.common.permission.outinterface.PermissionExternalUseUtils;
import com.nd.sdp.android.common.permission.outinterface.PermissionState;
import com.up591.android.R;

import java.io.IOException;
import java.util.List;

public class ModifyAvartarFragmentDialog extends TrackAssistDialogFragment implements View.OnClickListener {

    LinearLayout rootLayout;
    TextView takePhotoView;
    TextView selectPhotoView;
    TextView cancelView;

    /**
     * Created on first camera use and kept, because onActivityResult reads the captured photo's
     * URI back from it.
     */
    ImageCaptureManager captureManager;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_modify_avartar_dialog;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        rootLayout = (LinearLayout) findView(R.id.ll_share_root);
        takePhotoView = (TextView) findView(R.id.tv_take_photo);
        selectPhotoView = (TextView) findView(R.id.tv_select_photo);
        cancelView = (TextView) findView(R.id.tv_cancle);
        initCustomViews();
        bindListeners();
    }

    private void bindListeners() {
        rootLayout.setOnClickListener(this);
        takePhotoView.setOnClickListener(this);
        selectPhotoView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
    }

    private void initCustomViews() {

    }

    @Override
    protected int getAnimationStyle() {
        return R.style.DialogAnimFromBottom;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.Bottom_dialog);
        setCancelable(true);
        // Restores the crop destination so a later 102 result can still resolve its path.
        if (savedInstanceState != null) {
            savedUri = savedInstanceState.getParcelable("savedUri");
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.tv_take_photo) {
            requestCameraPermission();
        } else if (viewId == R.id.tv_select_photo) {
            requestGalleryPermission();
        } else if (viewId == R.id.ll_share_root || viewId == R.id.tv_cancle) {
            dismissAllowingStateLoss();
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            // Needs captureManager, which is not saved across recreation. The URI is read before
            // asking for storage permission so the callback crops that photo.
            if (requestCode == 1 && captureManager != null) {
                final Uri photoUri = captureManager.getmCurrentPhotoUri();
                PermissionExternalUseUtils.requestPermission(getActivity(),Manifest.permission.WRITE_EXTERNAL_STORAGE, ()-> onPhotoCaptured(photoUri), ModifyAvartarFragmentDialog::onStoragePermissionResult);
            } else if (requestCode == 10001){

                try{
                    // Only the first picked item is cropped; a NullPointerException, such as from
                    // a null result intent, is caught so nothing happens.
                    final List<IPickerData> selectedPhotos = PhotoPickerManger.getPickerResultFromActivityResult(data).getPickerDataList();
                    final Uri path = selectedPhotos.get(0).getUri();
                    cropPhoto(path);
                }catch (NullPointerException e){
                }
            } else if(requestCode == 102){
               // savedUri is the file cropPhoto asked the cropper to write.
               onPhotoChanged(savedUri.getPath());
            }
        }
    }

    private void onPhotoCaptured(Uri path) {
        cropPhoto(path);
    }

    private Uri savedUri;

    private void cropPhoto(Uri path) {
        // A new destination is chosen for every crop and remembered for the 102 result.
        savedUri = Utils.getSaveUri(getActivity());

        CropImageIntentBuilder cropBuilder = new CropImageIntentBuilder(1, 1, 0 ,0 ,savedUri);
        cropBuilder.setSourceImage(path);
        cropBuilder.setScaleEnabled(true);
        startActivityForResult(cropBuilder.getIntent(getActivity()), 102);
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("savedUri", savedUri);
    }

    private static void onGalleryPermissionResult(List list, PermissionState state) {

    }

    private static void onCameraPermissionResult(List list, PermissionState state) {
    }

    private static void onStoragePermissionResult(List list, PermissionState state) {

    }


    private void requestCameraPermission() {
        PermissionExternalUseUtils.requestPermission(getActivity(),Manifest.permission.CAMERA, this::openCamera, ModifyAvartarFragmentDialog::onCameraPermissionResult);
    }

    private void openCamera() {
        dispatchCamera();
    }

    private void dispatchCamera() {
        try {
            if (captureManager == null) {
                captureManager = new ImageCaptureManager(getActivity());
            }
            // Request code 1 must match the check in onActivityResult; if launching fails, the
            // exception is caught and nothing starts.
            startActivityForResult(captureManager.dispatchTakePictureIntent(), 1);
        } catch (ActivityNotFoundException | IOException | IllegalStateException e) {
        }
    }

    private void requestGalleryPermission() {

        PermissionExternalUseUtils.requestPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE,
                this::pickFromGallery, ModifyAvartarFragmentDialog::onGalleryPermissionResult);
    }

    private void pickFromGallery() {
        // Asks for a single photo under request code 10001, matched in onActivityResult.
        PhotoPickUtils.pickPhotos(this,1,R.string.bk_photo_choose,10001,false);
    }

    public void onPhotoChanged(String path) {
        // Subscribers receive the cropped file's URI; the dialog closes 200 ms later through a
        // Handler on the current looper.
        EventBus.post("CHANGE_PHOTO",Uri.parse(path));
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissAllowingStateLoss();
            }
        },200);
    }

}
