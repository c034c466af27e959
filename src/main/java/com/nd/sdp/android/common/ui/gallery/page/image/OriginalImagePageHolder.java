/*
 * Shows one OriginalImage in a subsampling image view with a button that fetches and displays the
 * original file. bindData resets the view and the previous original request, tags the view with
 * the new original URI, and starts the thumbnail-and-picture load; its callbacks manage progress,
 * error and fit scaling. Then, either at once or from a position-animator listener, it checks the
 * original's cache and wires the button to download it. Both paths end in setFileToView, which
 * ignores files whose URI no longer matches the tag. Gesture events reach an external listener
 * with the bound item and the adapter position.
 */
package com.nd.sdp.android.common.ui.gallery.page.image;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alexvasilkov.gestures.GestureController;
import com.alexvasilkov.gestures.animation.ViewPositionAnimator;
import com.nd.sdp.android.common.ui.gallery.page.image.loader.GalleryImageLoader;
import com.nd.sdp.android.common.ui.gallery.page.image.loader.GalleryImageLoaderManager;
import com.nd.sdp.android.common.ui.gallery.pagerloader.adapter.ExtendablePageHolder;
import com.nd.sdp.android.common.ui.gallery.pagerloader.listener.OnGestureListener;
import com.nd.sdp.android.common.ui.gallery.pagerloader.utils.DecorUtils;
import com.nd.sdp.common.ui.gallery.widget.image.subscaleview.ImageSource;
import com.nd.sdp.common.ui.gallery.widget.image.subscaleview.SubsamplingScaleImageView;
import com.nd.sdp.common.ui.gallery.widget.progress.IProgressView;
import com.nd.sdp.common.ui.gallery.widget.progress.ProgressViewManager;
import com.nd.sdp.common.ui.gallery.widget.progress.ProgressViewProvider;

import java.io.File;

/**
 * Gallery Image PageHolder
 */
public class OriginalImagePageHolder<T extends OriginalImage> extends ExtendablePageHolder<T> {
    protected final GalleryImageLoader mGalleryImageLoader;
    /**
     * Displays the loaded picture and, once fetched, the original file; its tag holds the original
     * URI of the current bind.
     */
    protected final SubsamplingImageAdapterView mSubsamplingImageContainer;
    /**
     * Show-original button; it doubles as a percentage label while the original downloads, and it
     * is hidden when the original is cached or shown.
     */
    protected final TextView mTvShowOriginal;
    protected final TextView mTvError;
    protected final IProgressView mProgressBar;
    private final ViewGroup mContainer;

    /**
     * Item from the last bindData, null before the first; bindData uses it to clear the previous
     * original request.
     */
    private T mGalleryImage;

    public OriginalImagePageHolder(View itemView, ViewGroup container) {
        super(itemView);
        mGalleryImageLoader = GalleryImageLoaderManager.getInstance(itemView.getContext()).getGalleryImageLoader();
        mTvShowOriginal = itemView.findViewById(R.id.tv_show_original);
        mSubsamplingImageContainer = itemView.findViewById(R.id.sample_image_container);
        // The container is cast to ViewPager, so building this holder with any other container
        // throws ClassCastException.
        mSubsamplingImageContainer.getController().a((ViewPager) container);
        mContainer = container;
        mSubsamplingImageContainer.getController().a((ViewPager) mContainer);
        mTvError = itemView.findViewById(R.id.tvError);
        // 添加NavigationBar的MarginLayoutParams
        DecorUtils.marginForNavBar(mTvShowOriginal);
        // SubsamplingImage
        mSubsamplingImageContainer.setOrientation(-1);
        mSubsamplingImageContainer.getController().a().b(true).e(true).c(true).d(true).a(true).a(Gravity.CENTER);
        mSubsamplingImageContainer.getController().a(true);
        mSubsamplingImageContainer.setOnImageEventListener(new SubsamplingScaleImageView.DefaultOnImageEventListener() {
            @Override
            public void onImageLoaded() {
                super.onImageLoaded();
                float sHeight = mSubsamplingImageContainer.sHeight();
                float sWidth = mSubsamplingImageContainer.sWidth();
                // sHeight and sWidth are floats, so the int view sizes divide without truncation.
                // For a 1080x1920 view and a 540x960 source both ratios are 2, so 2 is passed on.
                // A 2000x4000 source gives ratios of 0.48 and 0.54; the larger, 0.54, is not above
                // 1 and is skipped.
                float scale = Math.max(mSubsamplingImageContainer.getHeight() / sHeight, mSubsamplingImageContainer.getWidth() / sWidth);
                if (scale > 1) {
                    mSubsamplingImageContainer.getController().a().b(scale);
                }
            }
        });

        ProgressViewProvider progressViewProvider = ProgressViewManager.getInstance(itemView.getContext())
                .getProgressViewProvider();
        mProgressBar = progressViewProvider.get(itemView.getContext());
        ((FrameLayout)itemView).addView((View) mProgressBar, progressViewProvider.getLayoutParams());
    }

    @Override
    public void bindData(final T galleryData) {
        // 清掉之前的图片引用及原图加载
        mSubsamplingImageContainer.setDrawable(null);

        if (mGalleryImage != null) {

            // Only the previous item's original request is cleared; on the first bind there is
            // none.
            mGalleryImageLoader.clear(mGalleryImage.originalUri);
        }
        // The label is reset and the button hidden until the cache check decides; the view is then
        // tagged with the new original URI before any load starts, so setFileToView rejects files
        // from earlier binds.
        mTvShowOriginal.setText(R.string.common_ui_gallery_show_original);
        mTvShowOriginal.setVisibility(View.GONE);
        // 缓存当前图片引用
        mGalleryImage = galleryData;
        //将progress至GONE
        mProgressBar.setVisibility(View.GONE);
        // binding tag for checking loading image
        mSubsamplingImageContainer.setTag(R.id.common_ui_gallery_image_download_url, galleryData.originalUri);
        // Loading Thumb and Origin Image
        mGalleryImageLoader.loadImage(galleryData.thumbUri, galleryData.uri, mSubsamplingImageContainer,
                new GalleryImageLoader.Callback() {
                    @Override
                    public void onStart() {
                        // Each new load restores the button label, since a download from an
                        // earlier bind may have left a percentage there.
                        Log.d("OriginalImagePageHolder", "onStart");
                        mTvShowOriginal.setText(R.string.common_ui_gallery_show_original);
                        mProgressBar.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onProgress(int progress) {
                        mProgressBar.setProgress(progress);
                    }

                    @Override
                    public void onFinish() {
                        mProgressBar.setVisibility(View.GONE);
                        mTvError.setVisibility(View.GONE);
                        // When the subsampling image has not loaded, the loader left a plain
                        // drawable, and its intrinsic size sets the scale. A 1080x1920 view and a
                        // 270x480 drawable give ratios of 4 and 4, so 4 goes to both a and b. With
                        // no drawable, the finish hook is skipped.
                        if (!mSubsamplingImageContainer.isImageLoaded()) {
                            Drawable drawable = mSubsamplingImageContainer.getDrawable();
                            if (drawable == null) {
                                return;
                            }
                            int intrinsicHeight = drawable.getIntrinsicHeight();
                            int intrinsicWidth = drawable.getIntrinsicWidth();
                            float scale = Math.max((float) mSubsamplingImageContainer.getHeight() / intrinsicHeight, (float) mSubsamplingImageContainer.getWidth() / intrinsicWidth);
                            mSubsamplingImageContainer.getController().a()
                                    .a(scale)
                                    .b(scale);
                        }
                        onImageLoadFinish();
                    }

                    @Override
                    public void onFail(Exception e) {
                        mTvError.setVisibility(View.VISIBLE);
                        mProgressBar.setVisibility(View.GONE);
                        onImageLoadFailed(e);
                    }
                });
        // 数据刷新后, 如果动画还没结束, 需要在动画结束之后再绑定显示原图入口, 避免原图被加载
        ViewPositionAnimator positionAnimator = mSubsamplingImageContainer.getPositionAnimator();
        // The first branch binds at once. The else branch defers, because binding starts the cache
        // check, which can put the original file into the view.
        if (positionAnimator.c() == positionAnimator.b() || !positionAnimator.e()) {
            // 不在动画过程中
            ensureBindAfterAnimator(galleryData);
        } else {
            positionAnimator.a(new ViewPositionAnimator.PositionUpdateListener() {
                @Override
                public void onPositionUpdate(float position, boolean isLeaving) {
                    // galleryData is captured, so a deferred bind uses this call's item even if
                    // the holder is rebound in the meantime; the tag check in setFileToView then
                    // discards a stale file.
                    if (position == positionAnimator.b() && !isLeaving) {
                        ensureBindAfterAnimator(galleryData);
                        positionAnimator.b(this);
                    }
                }
            });
        }
    }

    /**
     * 回收图片并清掉图片与加载器的对应关系
     */
    @Override
    public void recycle() {
        // The subsampling image is recycled, then the loader's link to the view is cleared; the
        // tag and mGalleryImage stay until the next bind.
        mSubsamplingImageContainer.recycle();
        mGalleryImageLoader.clear(mSubsamplingImageContainer);
    }

    /**
     * @return GalleryActivity中item container view
     */
    @Override
    public FrameLayout getContainer() {
        // itemView must be a FrameLayout, as the constructor's cast already requires.
        return (FrameLayout)itemView;
    }

    @Override
    public void setOnGestureListener(final OnGestureListener onGestureListener) {
        mSubsamplingImageContainer.getController().a(new GestureController.c() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent event) {
                // A null listener returns false and does nothing; otherwise the view, the current
                // item and the adapter position are forwarded.
                return onGestureListener != null &&
                        onGestureListener.onSingleTapConfirmed(mSubsamplingImageContainer, mGalleryImage, getAdapterPosition());
            }

            @Override
            public void onLongPress(MotionEvent event) {
                if (onGestureListener != null) {
                    onGestureListener.onLongPress(mSubsamplingImageContainer, mGalleryImage, getAdapterPosition());
                }
            }

            @Override
            public boolean onDoubleTap(MotionEvent event) {
                return onGestureListener != null &&
                        onGestureListener.onDoubleTap(mSubsamplingImageContainer, mGalleryImage, getAdapterPosition());
            }

            @Override
            public void onDown(MotionEvent event) {

            }

            @Override
            public void onUpOrCancel(MotionEvent event) {

            }

            @Override
            public boolean onSingleTapUp(MotionEvent event) {
                return false;
            }
        });
    }

    @Override
    public void onSelect() {
        super.onSelect();
        // On selection the container is passed to the controller's a again, but only when it is a
        // ViewPager.
        if (mContainer instanceof ViewPager) {
            mSubsamplingImageContainer.getController().a((ViewPager) mContainer);
        }
    }

    /**
     * 检查原图缓存并设置原图下载监听
     */
    private void ensureBindAfterAnimator(OriginalImage galleryData) {
        // The cache check runs before the click listener is set up; it decides whether the button
        // shows and may already display the original.
        checkCache(galleryData);
        setDownloadOriginListener(galleryData);
    }

    /**
     * 设置下载监听显示原图
     * @param galleryData 原图
     */
    protected void setDownloadOriginListener(final OriginalImage galleryData) {
        //设置原图下载
        mTvShowOriginal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 原图下载
                mGalleryImageLoader.downloadImage(v.getContext(), galleryData.originalUri, new GalleryImageLoader.DownloadCallback() {
                    @Override
                    public void onCacheHit(File file) {
                        setFileToView(galleryData.originalUri, file);
                    }

                    @Override
                    public void onCacheMiss(File file) {

                    }

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onProgress(int progress) {
                        // Progress is shown as a percentage on the button, so 42 becomes "42%";
                        // failure or cancel restores the normal label.
                        mTvShowOriginal.setText(progress + "%");
                    }

                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onSuccess(File file) {
                        // A cache hit during download and a finished download display the file the
                        // same way.
                        setFileToView(galleryData.originalUri, file);
                    }

                    @Override
                    public void onFail(Exception e) {
                        mTvShowOriginal.setText(R.string.common_ui_gallery_show_original);
                    }

                    @Override
                    public void onCancel() {
                        mTvShowOriginal.setText(R.string.common_ui_gallery_show_original);
                    }
                });
            }
        });
    }

    protected void checkCache(final OriginalImage galleryData) {
        //检查缓存，缓存击中时，显示原图。
        mGalleryImageLoader.checkCache(itemView.getContext(), galleryData.originalUri, new GalleryImageLoader.CheckCallback() {
            @Override
            public void onCacheHit(File file) {
                setFileToView(galleryData.originalUri, file);
            }

            @Override
            public void onChecked(boolean hited) {
                // A hit hides the button and a miss shows it; bindData hid it beforehand, so it
                // stays hidden until this callback arrives.
                mTvShowOriginal.setVisibility(hited ? View.GONE : View.VISIBLE);
            }
        });
    }


    /**
     * 将File图片文件适配到当前上下文中显示
     *
     * @param fileUri 文件路径
     * @param file    要显示的文件
     * 考虑在并发显示请求中remove holder, 需要通过tag（url）判断是否需要显示
     */
    private void setFileToView(Uri fileUri, File file) {
        // Compares against the tag set in bindData, and drops a file for any other URI, such as
        // one from an earlier bind of this reused holder; fileUri must be non-null, since equals
        // is called on it.
        if (!fileUri.equals(mSubsamplingImageContainer.getTag(R.id.common_ui_gallery_image_download_url))) {
            return;
        }
        //显示原图
        mSubsamplingImageContainer.setImage(ImageSource.uri(Uri.fromFile(file)));
        // Once the original is shown, the button stays hidden for the rest of this bind.
        mTvShowOriginal.setVisibility(View.GONE);
    }

    @Override
    public View getTrackView() {
        // The subsampling view is the tracked view, the same view the gesture callbacks pass to
        // the listener.
        return mSubsamplingImageContainer;
    }


    /**
     * 图片加载完成钩子
     */
    protected void onImageLoadFinish() {

    }

    /**
     * 图片加载失败钩子
     */
    protected void onImageLoadFailed(Exception e) {
    }
}
