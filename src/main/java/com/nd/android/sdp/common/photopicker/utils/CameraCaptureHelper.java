package com.nd.android.sdp.common.photopicker.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import com.nd.android.file.provider.NdFileProvider;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CameraCaptureHelper {
    private Context context;
    private String currentPhotoPath;

    /**
     * 初始化 Camera Capture Helper,用于拍照，拍照使用步骤如下<br>
     * 1. 调用 {@link #createTakePictureIntent()} 传入的 intent 开启activity<br>
     * 2. 在 {@link android.app.Activity#onActivityResult(int, int, Intent)} 方法中, 调用 {@link #galleryAddPic()}<br>
     * 3. 如果需要处理配置改变时状态的保存和复原,请见<br>
     * {@link #onSaveInstanceState(Bundle)} 和 {@link #onRestoreInstanceState(Bundle)}<br>
     * 上面提到的三个方法均需要在对应的Activity的相应方法中调用
     * @param context 上下文
     */
    public CameraCaptureHelper(Context context) {
        this.context = context;
    }

    /**
     * As a side effect this overwrites currentPhotoPath. galleryAddPic and getCurrentPhotoPath
     * depend on that value.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // The trailing "_" separates the timestamp from the unique part that createTempFile
        // inserts before ".jpg".
        String imageFileName = "JPEG_" + timeStamp + "_";

        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // mkdir creates only the last directory level. Any failure here surfaces as an IOException
        // with no message.
        if (!storageDir.exists() && !storageDir.mkdir()) {
            throw new IOException();
        }

        File image = File.createTempFile(imageFileName, ".jpg", storageDir);
        currentPhotoPath = image.getAbsolutePath();
        return image;
    }

    /**
     * 创建拍照所需的跳转 intent
     * @return 可启动 activity result 的 拍照 intent
     * @throws IOException 访问文件存储失败
     */
    public Intent createTakePictureIntent() throws IOException {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(context.getPackageManager()) != null) {
            File photoFile = createImageFile();
            // Continue only if the File was successfully created
            if (photoFile != null) {
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, NdFileProvider.getUriForFile(context, photoFile));
            }
        }
        return takePictureIntent;
    }

    /**
     * 把相册的 uri broadcast 以便在{@link MediaStore#EXTRA_OUTPUT 指定的相册 uri} 中可见.
     */
    public void galleryAddPic() {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        // Requires a path from createTakePictureIntent or onRestoreInstanceState. With a null
        // path, new File throws NullPointerException.
        File f = new File(currentPhotoPath);
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        context.sendBroadcast(mediaScanIntent);
    }

    /**
     * 获取捕获的照片的路径
     * @return 捕获的照片的路径
     */
    public String getCurrentPhotoPath() {
        return currentPhotoPath;
    }

    /**
     * 如果需要处理配置改变时状态的保存和复原,请调用此方法
     * @param outState 传入的 bundle
     */
    public void onSaveInstanceState(Bundle outState) {
        // The host activity may be recreated while the camera app is in front. Saving the path
        // here keeps the file location across that.
        if (outState != null && currentPhotoPath != null) {
            outState.putString("mCurrentPhotoPath", currentPhotoPath);
        }
    }

    /**
     * 如果需要处理配置改变时状态的保存和复原,请调用此方法
     * @param savedInstanceState 上次保存的状态
     */
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // The key must match the one written in onSaveInstanceState.
        if(savedInstanceState != null && savedInstanceState.containsKey("mCurrentPhotoPath")) {
            currentPhotoPath = savedInstanceState.getString("mCurrentPhotoPath");
        }
    }
}
