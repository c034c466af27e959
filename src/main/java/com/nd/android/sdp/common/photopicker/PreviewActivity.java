/*
 * Full-screen preview of a single image that lets the user send it back as a picker result.
 * loadImage turns the "image_url" extra into a local path where it can and opens a photo view
 * pager fragment with that one entry. onViewCreated then adds a title bar with send and back
 * buttons and a bottom bar with an original checkbox and the file size. For local files the send
 * button appears only after the size has been read on an io thread; sending returns a
 * PhotoPickerResult with the one path, and closing the viewer ends the activity through onClose.
 */
package com.nd.android.sdp.common.photopicker;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.android.sdp.common.photopicker.entity.PhotoPickerResult;
import com.nd.android.sdp.common.photopicker.utils.PickerUtils;
import com.nd.android.sdp.common.photoviewpager.ImageLoader2;
import com.nd.android.sdp.common.photoviewpager.PhotoViewPagerFragment;
import com.nd.android.sdp.common.photoviewpager.PhotoViewPagerManager;
import com.nd.android.sdp.common.photoviewpager.callback.OnPreviewDismissListener;
import com.nd.android.sdp.common.photoviewpager.callback.OnPreviewPageListener;
import com.nd.android.sdp.common.photoviewpager.pojo.PicInfo;
import com.nd.sdp.android.common.res.CommonBaseCompatActivity;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 预览图片
 */
public class PreviewActivity extends CommonBaseCompatActivity implements View.OnClickListener, ImageLoader2, OnPreviewDismissListener, OnPreviewPageListener {

    private PhotoViewPagerFragment viewerFragment;
    /**
     * Either the http url as given or the resolved local path; send returns this value, not the
     * file-scheme url shown by the viewer.
     */
    private String imageUrl;
    /**
     * Size lookup started in onViewCreated and unsubscribed when its value arrives.
     */
    private Subscription subscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.Transparent);
        setContentView(R.layout.picker_activity_preview);
        loadImage();
    }

    private void loadImage() {

        PickerUtils.init(getApplicationContext());

        String url = getIntent().getStringExtra("image_url");
        if (TextUtils.isEmpty(url)) {
            // A missing or empty url stops the activity with an exception instead of showing an
            // empty preview.
            throw new RuntimeException("image url is null");
        }

        // Any string starting with "http" is treated as remote and shown unchanged, with no size
        // and no original checkbox.
        if (url.startsWith("http")) {
            imageUrl = url ;
        } else {
            // Resolution falls back to the raw string when lookup throws or yields null; e.g.
            // "/sdcard/a.jpg" resolves to itself, and a content uri resolves to the media store
            // DATA column.
            try {
                imageUrl = resolveImagePath(Uri.parse(url));
                if (imageUrl == null) {
                    imageUrl = url;
                }
            } catch (Exception e) {
                imageUrl = url;
            }

            // The local path is wrapped into a file-scheme url for the viewer.
            url = ImageDownloader.Scheme.FILE.wrap(imageUrl);
        }

        // 构建参数
        ArrayList<PicInfo> datas = new ArrayList<>();
        PicInfo data = PicInfo.newBuilder().previewUrl(url)
                .url(url)
                .origUrl(url)
                .build();
        datas.add(data);

        // This activity is passed as the loader and the listeners, so the fragment calls
        // onViewCreated and onClose below.
        viewerFragment = PhotoViewPagerManager.startView(this, null, datas, 0, this);
        viewerFragment.setOnPreviewPageListener(this);
        viewerFragment.setOnPreviewDismissListener(this);
        viewerFragment.setOnPhotoClickListener(this);
    }

    @Override
    public ImageView loadImage(final String imageurl) {
        // Returns null, leaving image loading to the fragment.
        return null;
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onViewCreated(View rootContainer) {

        // The bars are added only when the root is a RelativeLayout; otherwise there is no send
        // button and the preview can only be dismissed.
        if (rootContainer instanceof RelativeLayout) {

            RelativeLayout root = (RelativeLayout) rootContainer;

            final View  toobarView = LayoutInflater.from(this).inflate(R.layout.picker_override_title, root, false);
            root.addView(toobarView);

            View  preview = LayoutInflater.from(this).inflate(R.layout.picker_preview_bottom_view, root, false);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            root.addView(preview, params);

            final CheckBox box = (CheckBox) preview.findViewById(R.id.preview_bottom_original);
            final TextView sizeView = (TextView) preview.findViewById(R.id.preview_bottom_size_tv);
            final ProgressBar sizeProgress = (ProgressBar) preview.findViewById(R.id.getsize_progress);

            final Button send = (Button) toobarView.findViewById(R.id.bottom_send);
            final ProgressBar loading = (ProgressBar) toobarView.findViewById(R.id.btn_progress);

            // Send stays hidden behind a spinner until the size is known, or is shown at once for
            // remote urls.
            loading.setVisibility(View.VISIBLE);
            send.setVisibility(View.GONE);

            if (imageUrl.startsWith("http")) {

                box.setVisibility(View.GONE);
                sizeView.setVisibility(View.GONE);
                send.setVisibility(View.VISIBLE);
                loading.setVisibility(View.GONE);

            } else {

                box.setVisibility(View.VISIBLE);
                sizeView.setVisibility(View.VISIBLE);

                // Waits 500 ms, reads the file size on an io thread, then updates the views on the
                // main thread.
                subscription = Observable
                        .timer(500, TimeUnit.MILLISECONDS)
                        .map(new Func1<Long, String>() {
                            @Override
                            public String call(Long aLong) {
                                return formatFileSize(imageUrl);
                            }
                        })
                        .filter(new Func1<String, Boolean>() {
                            @Override
                            public Boolean call(String s) {
                                // An empty string from a missing or zero-length file is dropped,
                                // so for such a file the spinner stays and send never appears.
                                return !TextUtils.isEmpty(s);
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(new Action1<String>() {
                            @Override
                            public void call(String s) {
                                sizeView.setText(String.format("(%s)", s));
                                sizeProgress.setVisibility(View.GONE);
                                send.setVisibility(View.VISIBLE);
                                loading.setVisibility(View.GONE);
                                subscription.unsubscribe();
                            }
                        });
            }

            send.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent data = new Intent();
                    ArrayList<String> paths = new ArrayList<>();
                    paths.add(imageUrl);
                    // The checkbox state is sent as the original flag alongside the single path.
                    data.putExtra(PickerConfig.PHOTOS_V2, new PhotoPickerResult(paths, box.isChecked()));
                    setResult(RESULT_OK, data);
                    if (null != viewerFragment) {
                        viewerFragment.close();
                    }
                    finish();
                }
            });

            ImageView back = (ImageView) toobarView.findViewById(R.id.back_iv);
            // Back only closes the viewer; finishing the activity happens in onClose.
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != viewerFragment) {
                        viewerFragment.close();
                    }
                }
            });
        }
    }

    @Override
    public void onClose() {
        // Cleared so that send does not try to close a viewer that has already closed.
        viewerFragment = null;
        finish();
    }

    private String formatFileSize(String filePath) {
        File f = new File(filePath);
        if (f.exists() && f.length() > 0) {
            // The platform formatter turns the byte count into a localised size string; a missing
            // or zero-length file gives an empty string.
            return Formatter.formatFileSize(this, f.length()); // 29.6 MB
        } else {
            return "";
        }
    }

    /**
     * Starts the preview from a fragment so that the result returns to that fragment under
     * requestCode.
     */
    public static void start(Fragment fragment, String url, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), PreviewActivity.class);
        intent.putExtra("image_url", url);
        fragment.startActivityForResult(intent, requestCode);
    }


    private String resolveImagePath(Uri uri) throws Exception {

        // A null uri gives an empty string, which is not null, so loadImage keeps it as the path.
        String result = "";
        if (null != uri) {
            if ("content".equals(uri.getScheme())) {
                result = queryDataPath(uri);
            } else {
                result = uri.getPath();
            }
        }
        return result;
    }

    protected String queryDataPath(Uri uri) {
        String[] projection = new String[] { MediaStore.Images.Media.DATA };
        // managedQuery ties the cursor to this activity's lifecycle, so it is not closed here; an
        // exception from an empty or null cursor is caught in loadImage, which then falls back to
        // the raw url.
        Cursor cursor = managedQuery(uri, projection, null, null, null);
        int index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(index);
    }
}
