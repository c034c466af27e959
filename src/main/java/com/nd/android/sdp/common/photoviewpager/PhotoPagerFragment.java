/*
 * Shows one picture page, switching to a GIF view for GIF files and preferring an already cached
 * original over the regular image. getDiskCacheFile chooses the file through updateOriginButton,
 * which also configures the "view original" button. Tapping that button downloads the original,
 * shows progress on the button, then displays the downloaded file. A bitmap given through
 * setBitmap replaces the error view when loading fails. setInfo must supply a PicInfo before these
 * methods run, since they all read picInfo.
 */
package com.nd.android.sdp.common.photoviewpager;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.android.sdp.common.photoviewpager.callback.BitmapReceiver;
import com.nd.android.sdp.common.photoviewpager.pojo.Info;
import com.nd.android.sdp.common.photoviewpager.pojo.PicInfo;
import com.nd.android.sdp.common.photoviewpager.util.PhotoUtils;
import com.nd.android.sdp.common.photoviewpager.util.ViewAnimations;

import java.io.File;
import java.util.Locale;

import pl.droidsonroids.gif.GifImageView;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class PhotoPagerFragment extends BasePagerFragment implements BitmapReceiver {
    private GifImageView gifView;
    private TextView originButton;
    private PicInfo picInfo;
    private Bitmap bitmap;
    private Subscription subscription;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.photo_viewpager_fragment_static_photo_page, container, false);
    }

    @Override
    protected void bindContainer(ViewGroup container) {
        super.bindContainer(container);
        // Long presses on the GIF view go to the same long-click handler this fragment provides
        // for its other views.
        gifView.setOnLongClickListener(this);
    }

    @Override
    protected void bindView(View view) {
        super.bindView(view);
        originButton = (TextView) rootView.findViewById(R.id.tvOrig);
        originButton.setOnClickListener(originClickListener);
        gifView = (GifImageView) rootView.findViewById(R.id.ivGif);
    }

    @Override
    protected File getDiskCacheFile() {
        // For example, if origUrl is set and its cache file exists, loaded is true and the
        // original's file is shown; otherwise the regular url's cache file is used.
        boolean loaded = updateOriginButton();
        return cacheProvider.getPicDiskCache(loaded ? picInfo.origUrl : picInfo.url);
    }

    /**
     * Returns true only when an original url exists and its cache file is on disk. The button is
     * hidden in that case and when there is no original url. Otherwise it is shown, with the
     * formatted size when origSize is positive.
     */
    private boolean updateOriginButton() {
        File file;
        boolean loaded = false;
        if (TextUtils.isEmpty(picInfo.origUrl)) {
            originButton.setVisibility(View.GONE);
        } else {
            file = cacheProvider.getPicDiskCache(picInfo.origUrl);
            if (file != null && file.exists()) {
                originButton.setVisibility(View.GONE);
                loaded = true;
            } else {
                originButton.setVisibility(View.VISIBLE);
                if (picInfo.origSize > 0) {
                    originButton.setText(getString(R.string.photo_viewpager_view_origin_with_size,
                            Formatter.formatFileSize(getContext(), picInfo.origSize)));
                } else {
                    originButton.setText(R.string.photo_viewpager_view_origin);
                }
            }
        }
        return loaded;
    }

    public static BasePagerFragment newInstance(Bundle bundle) {
        PhotoPagerFragment fragment = new PhotoPagerFragment();
        // A null argument becomes an empty Bundle, so this fragment always has arguments.
        fragment.setArguments(bundle == null ? new Bundle() : bundle);
        return fragment;
    }

    private View.OnClickListener originClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Taps during a running download are ignored, so only one download subscription exists
            // at a time.
            if (subscription == null || subscription.isUnsubscribed()) {
                loadOrigin();
            }
        }
    };

    public void loadOrigin() {
        File file = cacheProvider.getPicDiskCache(picInfo.origUrl);
        // The button shows "0%" immediately, before the first progress value arrives.
        originButton.setText(String.format(Locale.ENGLISH, "%d%%", 0));
        // The download runs on the io scheduler and callbacks run on the main thread. The
        // subscription is kept for the click check and for cancellation in onDestroy.
        subscription = PhotoUtils.download(getActivity(), picInfo.origUrl, file)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer progress) {
                        // Progress 0 is ignored because "0%" is already shown. 1 to 99 is shown as
                        // text, for example 42 becomes "42%", and 100 hides the button.
                        if (progress > 0) {
                            if (progress != 100) {
                                originButton.setText(String.format(Locale.ENGLISH, "%d%%", progress));
                            } else {
                                originButton.setVisibility(View.GONE);
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // On failure the label goes back to the plain text without the size, and a
                        // toast reports the failure.
                        originButton.setText(R.string.photo_viewpager_view_origin);
                        Toast.makeText(getContext(), R.string.photo_viewpager_download_failed,
                                Toast.LENGTH_SHORT)
                                .show();
                        throwable.printStackTrace();
                    }
                }, new Action0() {
                    @Override
                    public void call() {
                        originButton.setVisibility(View.GONE);
                        // Clears the first-load flag and then shows the downloaded original
                        // without an entrance animation.
                        firstLoad = false;
                        showLocalFile(file, false);
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops a running download so its callbacks no longer update this fragment's views.
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    @Override
    @Nullable
    protected ViewPropertyAnimator createExitAnimator() {
        // While a GIF is displayed, the exit animation runs on the GIF view instead of the base
        // class's choice.
        if (gifView.getVisibility() == View.VISIBLE) {
            return gifView.animate();
        } else {
            return super.createExitAnimator();
        }
    }

    @Override
    protected boolean shouldAnimate() {
        // GIF pages never use the base animation; other pages defer to the base decision.
        if (gifView.getVisibility() != View.VISIBLE) {
            return super.shouldAnimate();
        } else {
            return false;
        }
    }

    @Override
    public void setInfo(Info info) {
        super.setInfo(info);
        // The cast throws a ClassCastException unless the info is a PicInfo.
        picInfo = (PicInfo) info;
    }

    @Override
    protected void showLocalFile(File file, boolean animate) {
        // Only GIF paths get special handling: the static views, progress and hint are hidden and
        // the file is loaded into the GIF view.
        if (!PhotoUtils.isGif(file.getAbsolutePath())) {
            super.showLocalFile(file, animate);
        } else {
            state = State.Loading;
            if (animate) {
                ViewAnimations.animate(gifView);
            }
            thumbView.setVisibility(View.GONE);
            imageView.setVisibility(View.GONE);
            gifView.setVisibility(View.VISIBLE);
            gifView.setImageURI(Uri.fromFile(file));
            progressBar.setVisibility(View.GONE);
            progressText.setVisibility(View.GONE);
            hintView.setVisibility(View.GONE);
            // Taps on the GIF view go to the same click listener the other views use.
            gifView.setOnClickListener(clickListener);
        }
    }

    @Override
    public void showError(Exception e) {
        super.showError(e);
        // With a fallback bitmap, the error view is replaced by that bitmap, shown fixed with no
        // zoom or pan, and the original button is hidden.
        if (bitmap != null) {
            errorView.setVisibility(View.GONE);
            imageView.setImage(com.nd.android.sdp.common.photoviewpager.view.ImageSource.fromBitmap(bitmap).build());
            imageView.setZoomEnabled(false);
            imageView.setPanEnabled(false);
            originButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
