/*
 * Shows one page of the viewer and, once its view exists, loads that page's file. loadFile shows
 * the file at once when it is already on disk. Otherwise it shows the thumbnail and a percentage
 * while PhotoUtils.download writes the file on an io thread, then shows the file, or shows a retry
 * view if the download fails. pageData and cacheProvider must be set through the setters before
 * onViewCreated, because loadFile reads both. Subclasses hook in through onInfoSet,
 * getDiskCacheFile, onFileLoaded, prepareVideoView and pauseVideo.
 */
package com.nd.android.sdp.common.photoviewpager;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.nd.android.sdp.common.photoviewpager.callback.OnPreviewDismissListener;
import com.nd.android.sdp.common.photoviewpager.listener.ScrollListener;
import com.nd.android.sdp.common.photoviewpager.listener.TouchListener;
import com.nd.android.sdp.common.photoviewpager.pojo.Info;
import com.nd.android.sdp.common.photoviewpager.util.PhotoUtils;
import com.nd.android.sdp.common.photoviewpager.util.ViewAnimations;
import com.nd.android.sdp.common.photoviewpager.view.DownloadIconView;
import com.nd.android.sdp.common.photoviewpager.view.ImageSource;
import com.nd.android.sdp.common.photoviewpager.view.SubsamplingScaleImageView;

import java.io.File;
import java.util.Locale;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * One page of the viewer: shows the page's file from the cache, or downloads it first with a
 * progress, showing the thumbnail meanwhile; a failed load offers a retry.
 */
public abstract class BasePagerFragment extends Fragment implements View.OnLongClickListener {

    /**
     * loadFile sets Loading before a download, showLocalFile sets Loaded, and showError sets
     * Failed.
     */
    protected enum State {Loading, Loaded, Failed}

    protected State state = State.Loading;
    protected View rootView;
    protected SubsamplingScaleImageView imageView;
    protected View photoView;
    protected ImageView thumbView;
    protected ProgressBar progressBar;
    protected TextView progressText;
    protected View hintView;
    protected View errorView;
    protected View retryView;
    protected View loadingView;
    protected View downloadPromptContainer;
    protected View downloadPrompt;
    protected DownloadIconView downloadIcon;
    protected int iconRadius;
    protected PhotoCacheProvider cacheProvider;
    protected Info pageData;
    /**
     * Stays true until the first showFile, so the entry animation plays at most once for each
     * fragment instance, even after a retry.
     */
    protected boolean firstLoad = true;
    protected View.OnClickListener clickListener;
    /**
     * retryView is also errorView (see initViews), so this hides the error view and runs loadFile
     * again. If the file reached the disk meanwhile, it is shown without a new download.
     */
    protected View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            retryView.setVisibility(View.GONE);
            loadFile();
        }
    };

    private View headerView;
    private ImageLoader2 imageLoader;
    private OnPreviewDismissListener pageStateListener;
    private ScrollListener scrollListener;
    private TouchListener touchListener;
    private boolean finished;
    /**
     * Read only in bindView, so a change made after the view is created does not change zooming on
     * the current view.
     */
    private boolean interactive = true;
    private boolean activated;
    private Subscription loadSubscription;

    /**
     * Stores the page before calling the onInfoSet hook, so an override can already read pageData.
     */
    public void setInfo(Info info) {
        pageData = info;
        onInfoSet(info);
    }

    public void onInfoSet(Info info) {
    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public void setPageStateListener(OnPreviewDismissListener pageStateListener) {
        this.pageStateListener = pageStateListener;
    }

    public void setImageLoader(ImageLoader2 imageLoader) {
        this.imageLoader = imageLoader;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public void setTouchListener(TouchListener touchListener) {
        this.touchListener = touchListener;
    }

    /**
     * Must be set before the view is created: getCacheFile and showThumb call cacheProvider
     * without a null check.
     */
    public void setDataListener(PhotoCacheProvider cacheProvider) {
        this.cacheProvider = cacheProvider;
    }

    /** An interactive page lets its picture be zoomed and moved. */
    public void setInteractive(boolean interactive) {
        this.interactive = interactive;
    }

    /** Marks the page the viewer opens on: only it plays the entry animation. */
    public void activate() {
        activated = true;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        // initViews must run first, because bindView and bindContainer use the views it finds.
        initViews(view);
        bindView(view);
        bindContainer((ViewGroup) view);
        // A viewer that has already finished loads nothing more.
        if (!finished) {
            loadFile();
        }
    }

    protected void initViews(View view) {
        imageView = (SubsamplingScaleImageView) view.findViewById(R.id.pv_image);
        photoView = imageView;
        thumbView = (ImageView) view.findViewById(R.id.pv_thumb);
        progressBar = (ProgressBar) view.findViewById(R.id.pv_progress);
        progressText = (TextView) view.findViewById(R.id.pv_progress_text);
        hintView = view.findViewById(R.id.pv_hint);
        retryView = view.findViewById(R.id.pv_retry);
        // Both names refer to one view, so showError's visibility and click listener act on the
        // retry view.
        errorView = retryView;
        loadingView = view.findViewById(R.id.pv_loading);
        downloadPromptContainer = view.findViewById(R.id.pv_download_container);
        downloadPrompt = view.findViewById(R.id.pv_download_prompt);
        downloadIcon = (DownloadIconView) view.findViewById(R.id.pv_download_icon);
        iconRadius = getResources().getDimensionPixelSize(R.dimen.photo_viewpager_icon_radius);
    }

    protected void bindView(View view) {
        // Zooming follows interactive as it stands at bind time.
        imageView.setZoomEnabled(interactive);
        imageView.setOnLongClickListener(this);
        // Taps on the full picture, the thumbnail and the empty container all go to onPageClick.
        imageView.setOnViewTapListener((v, x, y) -> onPageClick(v));
        thumbView.setOnClickListener(this::onPageClick);
    }

    protected void bindContainer(ViewGroup container) {
        container.setOnClickListener(this::onPageClick);
    }

    /**
     * With no clickListener set, a tap does nothing here.
     */
    private void onPageClick(View v) {
        if (clickListener != null) {
            clickListener.onClick(v);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning false leaves the long press unconsumed; a subclass may override this to act on
        // it.
        return false;
    }

    /** The file this page shows. */
    protected File getCacheFile() {
        // The page's url is the key, and the provider maps it to a file. A null result makes
        // loadFile fail without downloading.
        return cacheProvider.getPicDiskCache(pageData.getUrl());
    }

    protected File getDiskCacheFile() {
        return getCacheFile();
    }

    protected void loadFile() {
        final File file = getDiskCacheFile();
        // A file already on disk is shown directly: no progress is shown and state goes straight
        // to Loaded.
        if (file != null && file.exists()) {
            showFile(file);
            return;
        }
        // The loading UI comes up before the null check below, so even a missing file briefly
        // shows the thumbnail and "0%".
        state = State.Loading;
        showThumb();
        progressBar.setVisibility(View.VISIBLE);
        progressText.setVisibility(View.VISIBLE);
        progressText.setText(String.format(Locale.ENGLISH, "%d%%", 0));
        // onLoadFailed ends up in showError, which hides the progress just shown and offers a
        // retry.
        if (file == null) {
            onLoadFailed(new IllegalStateException("no cache file for " + pageData.getUrl()));
            return;
        }
        // The download emits percentages. Observing on the main thread lets the callbacks touch
        // views. The subscription is kept so onDestroyView can cancel it.
        loadSubscription = PhotoUtils.download(getContext(), pageData.getUrl(), file)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer progress) {
                        // For example, a progress of 42 shows "42%". Locale.ENGLISH keeps ASCII
                        // digits whatever the device locale.
                        progressText.setText(String.format(Locale.ENGLISH, "%d%%", progress));
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Errors that are not Exceptions are wrapped, because onLoadFailed takes
                        // an Exception.
                        onLoadFailed(throwable instanceof Exception ? (Exception) throwable : new Exception(throwable));
                    }
                }, new Action0() {
                    @Override
                    public void call() {
                        // Completion means the download has written the file, so it is shown like
                        // a cached file.
                        showFile(file);
                    }
                });
    }

    private void showFile(File file) {
        // Animates only the first time a file is shown, and only when shouldAnimate agrees (by
        // default, the activated page).
        boolean animate = firstLoad && shouldAnimate();
        firstLoad = false;
        showLocalFile(file, animate);
    }

    /** The thumbnail while the file loads: from the memory cache, else from the host's view of it. */
    private void showThumb() {
        // Tries the memory cache first, then the drawable of the ImageView that imageLoader
        // returns. Only a BitmapDrawable is used; with neither source, thumbView is left as it
        // was.
        Bitmap bitmap = cacheProvider.getPreviewBitmap(pageData.previewUrl);
        if (bitmap == null && imageLoader != null) {
            ImageView source = imageLoader.loadImage(pageData.previewUrl);
            Drawable drawable = source == null ? null : source.getDrawable();
            if (drawable instanceof BitmapDrawable) {
                bitmap = ((BitmapDrawable) drawable).getBitmap();
            }
        }
        if (bitmap != null) {
            thumbView.setImageBitmap(bitmap);
            thumbView.setVisibility(View.VISIBLE);
        }
    }

    protected void showLocalFile(File file, boolean animate) {
        state = State.Loaded;
        progressBar.setVisibility(View.GONE);
        progressText.setVisibility(View.GONE);
        hintView.setVisibility(View.GONE);
        retryView.setVisibility(View.GONE);
        // setImage reports whether the file could be set as an image. If it could not, the
        // thumbnail stays and imageView is not shown, but onFileLoaded still runs so a subclass
        // can show the file another way.
        boolean isImage = imageView.setImage(ImageSource.uri(file.getAbsolutePath()).build());
        if (isImage) {
            thumbView.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            if (animate) {
                ViewAnimations.animate(imageView);
            }
        }
        onFileLoaded(file, PhotoUtils.isGif(file.getAbsolutePath()));
    }

    protected void onFileLoaded(File cacheFile, boolean isGif) {
    }

    public void onLoadFailed(Exception e) {
        showError(e);
    }

    public void showError(Exception e) {
        // Hides the progress and shows the error view, whose click listener runs loadFile again.
        state = State.Failed;
        e.printStackTrace();
        progressBar.setVisibility(View.GONE);
        progressText.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
        errorView.setOnClickListener(retryClickListener);
    }

    protected boolean shouldAnimate() {
        return shouldAnimateIn();
    }

    protected boolean shouldAnimateIn() {
        return activated;
    }

    @Nullable
    protected ViewPropertyAnimator getHideAnimator() {
        // Null while the picture is not shown (still loading or failed), so close then dismisses
        // without a fade.
        return imageView.getVisibility() == View.VISIBLE ? imageView.animate() : null;
    }

    @Nullable
    protected ViewPropertyAnimator createExitAnimator() {
        return getHideAnimator();
    }

    /** The animator the viewer fades this page out with when it closes. */
    @Nullable
    ViewPropertyAnimator exitAnimator() {
        // Before onViewCreated there are no views to animate.
        if (rootView == null) {
            return null;
        }
        prepareVideoView();
        return createExitAnimator();
    }

    protected void prepareVideoView() {
    }

    /** Called when the viewer leaves this page. */
    public void pauseVideo() {
    }

    @Override
    public void onDestroyView() {
        // Cancels a running download so its callbacks cannot touch the views being destroyed.
        if (loadSubscription != null) {
            loadSubscription.unsubscribe();
            loadSubscription = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loadSubscription != null) {
            loadSubscription.unsubscribe();
        }
    }
}
