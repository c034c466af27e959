/*
 * A bottom sheet that lets the user take a photo, or pick up to nine from the gallery, through the
 * TakePhoto library, and hands the result to a PhotoResultListener. getTakePhoto builds the
 * TakePhoto object lazily as a proxy. onCreate, onSaveInstanceState and onActivityResult forward
 * to it before calling the superclass. invoke receives each InvokeParam; a WAIT result keeps it so
 * onRequestPermissionsResult can replay it once permissions are granted. A successful result
 * rewrites the image paths, notifies the listener and dismisses the dialog 200 ms later.
 */
package com.nd.hy.android.hermes.assist.view.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.hy.android.hermes.assist.R;
import com.nd.hy.android.hermes.assist.view.base.TrackAssistDialogFragment;

import java.io.File;
import java.util.ArrayList;

import org.devio.takephoto.app.TakePhoto;
import org.devio.takephoto.app.TakePhotoImpl;
import org.devio.takephoto.model.CropOptions;
import org.devio.takephoto.model.InvokeParam;
import org.devio.takephoto.model.TContextWrap;
import org.devio.takephoto.model.TImage;
import org.devio.takephoto.model.TResult;
import org.devio.takephoto.permission.InvokeListener;
import org.devio.takephoto.permission.PermissionManager;
import org.devio.takephoto.permission.TakePhotoInvocationHandler;

public class PhotoSelectFragmentDialog extends TrackAssistDialogFragment implements
        View.OnClickListener, TakePhoto.TakeResultListener, InvokeListener {


    LinearLayout          rootLayout;
    TextView              takePhotoView;
    TextView              selectPhotoView;
    TextView              cancelView;
    private PhotoResultListener resultListener;
    private TakePhoto           takePhoto;
    private Uri                 photoUri;
    private InvokeParam         invokeParam;
    /**
     * 裁剪参数
     */
    private CropOptions cropOptions;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_select_photo_dialog;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        rootLayout = (LinearLayout) findView(R.id.ll_share_root);
        takePhotoView = (TextView) findView(R.id.tv_take_photo);
        selectPhotoView = (TextView) findView(R.id.tv_select_photo);
        cancelView = (TextView) findView(R.id.tv_cancle);

        initTakePhoto();
        bindClickListeners();

    }


    /**
     * 初始化拍照功能
     */
    private void initTakePhoto() {
        takePhoto = getTakePhoto();
        // Square 1:1 aspect, using the library's cropper rather than an own one.
        cropOptions = new CropOptions.Builder().setAspectX(1).setAspectY(1).setWithOwnCrop(false).create();
    }

    private void bindClickListeners() {
        rootLayout.setOnClickListener(this);
        takePhotoView.setOnClickListener(this);
        selectPhotoView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
    }

    @Override
    protected int getThemeStyle() {
        return R.style.DialogAnimFromBottom;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Creates the proxy here, so initViews later reuses the same instance.
        getTakePhoto().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.Bottom_dialog);
        setCancelable(true);
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.tv_take_photo) {
            // Each capture gets a fresh file Uri under external storage for the camera to write
            // into.
            photoUri = createImageUri();
            takePhoto.onPickFromCapture(photoUri);
        } else if (id == R.id.tv_select_photo) {
            photoUri = createImageUri();
            // Gallery picks are capped at 9 images.
            takePhoto.onPickMultiple(9);
        } else if (id == R.id.ll_share_root || id == R.id.tv_cancle) {
            dismissAllowingStateLoss();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            // Binds a TakePhotoImpl that uses this fragment as both host and TakeResultListener,
            // wrapped by TakePhotoInvocationHandler with this fragment as the InvokeListener.
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
        }
        return takePhoto;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        getTakePhoto().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void takeSuccess(TResult result) {

        if (result != null) {

            ArrayList<TImage> images = result.getImages();
            if (images != null && !images.isEmpty()) {
                for (TImage timage : images) {
                    String originalPath = timage.getOriginalPath();
                    // In each original path, "external_storage_root" is replaced with
                    // "storage/emulated/0"; a path without that text is unchanged.
                    timage.setOriginalPath(originalPath.replace("external_storage_root", "storage/emulated/0"));
                }
            }

        }

        if (resultListener != null) {

            resultListener.onPhotoResult(result);
        }

        // new Handler() uses the calling thread's looper, and dismissal waits 200 ms after the
        // listener has run.
        new Handler().postDelayed(() -> dismissDialog(), 200);
    }

    private void dismissDialog() {

        dismissAllowingStateLoss();
    }

    @Override
    public void takeFail(TResult result, String msg) {
        showToast(msg);
    }

    @Override
    public void takeCancel() {

    }


    /**
     * 处理权限回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);

        String errorMsg = "没有使用相机和SD卡的权限，请在权限管理中开启";

        // DENIED keeps the combined camera-and-storage message; each ONLY_ case narrows it to the
        // one permission that was denied.
        switch (type) {
            case DENIED:
                break;
            case ONLY_CAMERA_DENIED:
                errorMsg = "没有使用相机的权限，请在权限管理中开启";
                break;
            case ONLY_STORAGE_DENIED:
                errorMsg = "没有使用SD卡的权限，请在权限管理中开启";
                break;
            case GRANTED:
                try {
                    // Replays, on the proxy, the call saved by invoke. A failure only prints the
                    // stack trace and keeps the default message.
                    invokeParam.getMethod().invoke(invokeParam.getProxy(), invokeParam.getArgs());
                    errorMsg = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                // Any other result type reports no message.
                errorMsg = null;
                break;
        }

        // Every branch ends here, and a null message is passed when nothing was denied or the
        // replay succeeded.
        takeFail(null, errorMsg);
    }


    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        // Checks permissions for the method being called. Only WAIT keeps invokeParam, so a later
        // GRANTED result replays the most recent waiting call.
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }


    private Uri createImageUri() {
        File storage = Environment.getExternalStorageDirectory();
        // The file name is the current time in milliseconds, e.g. temp/<millis>.jpg under the
        // external storage root, so two calls in the same millisecond share a name.
        File file = new File(storage, "/temp/" + System.currentTimeMillis() + ".jpg");
        // Creates the temp folder on first use.
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }

        return Uri.fromFile(file);
    }

    public void setResultListener(PhotoResultListener resultListener) {
        this.resultListener = resultListener;
    }

    public interface PhotoResultListener {
        void onPhotoResult(TResult result);
    }
}
