/*
 * Page holder that shows one gallery video inside a pager. It loads the cover into a
 * gesture-enabled thumbnail view, fetches a playable Uri on demand through
 * GalleryVideo.getPlayUri, and drives GalleryVideoView playback from a play/pause CheckBox. A tap
 * on the circle button starts a fetch when no video Uri is set, or checks the box once one is set.
 * onFinishFetch stores the fetched Uri and checks the box, and onCheckedChanged turns each check
 * change into playVideo or pauseVideo. Position-animator listeners hide playback when the page
 * leaves and start it when the entering animation completes, while onScroll and recycle cancel the
 * one pending fetch held in mSubscribe.
 */
package com.nd.sdp.android.common.ui.gallery.page.video;

import android.media.MediaPlayer;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;


import com.alexvasilkov.gestures.GestureController;
import com.alexvasilkov.gestures.animation.ViewPositionAnimator;
import com.nd.sdp.android.common.ui.gallery.page.image.loader.GalleryImageLoader;
import com.nd.sdp.android.common.ui.gallery.page.image.loader.GalleryImageLoaderManager;
import com.nd.sdp.android.common.ui.gallery.page.video.loader.IGalleryVideoLoader;
import com.nd.sdp.android.common.ui.gallery.page.video.view.GalleryVideoImageView;
import com.nd.sdp.android.common.ui.gallery.page.video.view.GalleryVideoView;
import com.nd.sdp.android.common.ui.gallery.page.video.view.VideoResourceView;
import com.nd.sdp.android.common.ui.gallery.pagerloader.ability.IEntranceCapability;
import com.nd.sdp.android.common.ui.gallery.pagerloader.adapter.ExtendablePageHolder;
import com.nd.sdp.android.common.ui.gallery.pagerloader.listener.OnGestureListener;
import com.nd.sdp.android.common.ui.gallery.pagerloader.utils.DecorUtils;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 视频页基类
 */
public class GalleryVideoPageHolder<T extends GalleryVideo> extends ExtendablePageHolder<T>
        implements MediaPlayer.OnCompletionListener, CompoundButton
        .OnCheckedChangeListener, IGalleryVideoLoader.Callback, View.OnClickListener, IEntranceCapability {
    /**
     * 视频放大图层
     */
    protected GalleryVideoView mGalleryVideoView;
    /**
     * 视频
     */
    protected VideoResourceView mVideoView;
    /**
     * 视频预览图
     */
    protected GalleryVideoImageView mVideoThumbImage;
    /**
     * 控制视频播放的控制器
     */
    protected LinearLayout mControlPlayLayout;
    /**
     * 开始播放视频按钮
     */
    protected ImageView mCirclePlayImage;
    /**
     * 视频控制按钮 (播放/暂停)
     */
    private CheckBox mControlPlayBtn;
    /**
     * 视频数据源
     */
    protected T mGalleryVideo;
    /**
     * 加载图片数据器
     */
    private GalleryImageLoader mGalleryImageLoader;
    /**
     * 下载进度条
     */
    protected ProgressBar mDownloadProgressBar;

    /**
     * The pending getPlayUri subscription. Each fetch replaces it, and onScroll and recycle cancel
     * it, but it is never set back to null.
     */
    private Subscription mSubscribe;

    /**
     * The leaving listener added by the last bindData call. It is kept so the next bind can remove
     * it first, which stops a reused holder from stacking listeners on the same animator.
     */
    private ViewPositionAnimator.PositionUpdateListener mLeavingListener;

    /**
     * initEvents must come after initViews, because it attaches listeners to the views that
     * initViews looks up.
     */
    public GalleryVideoPageHolder(View itemView, final ViewGroup container) {
        super(itemView);
        initParams();
        initViews(container);
        initEvents();
    }

    private void initParams() {
        mGalleryImageLoader = GalleryImageLoaderManager.getInstance(itemView.getContext())
                .getGalleryImageLoader();
    }

    private void initViews(final ViewGroup container) {
        mGalleryVideoView = (GalleryVideoView) itemView.findViewById(R.id.view_gallery_video);
        mVideoView = (VideoResourceView) itemView.findViewById(R.id.view_gallery_video_res);
        mVideoThumbImage = (GalleryVideoImageView) itemView.findViewById(R.id
                .iv_gallery_video_thumbnail);
        mCirclePlayImage = (ImageView) itemView.findViewById(R.id.iv_gallery_video_circle);
        mDownloadProgressBar = (ProgressBar) itemView.findViewById(R.id.pb_gallery_video_progress);
        mControlPlayLayout = (LinearLayout) itemView.findViewById(R.id.layout_media_control);
        mControlPlayBtn = (CheckBox) itemView.findViewById(R.id.cb_media_control);

        // The thumbnail's controller finds the ViewPager among its parents itself.
        mVideoThumbImage.getController().getSettings()
                .setPanEnabled(false)
                .setZoomEnabled(false)
                .setDoubleTapEnabled(false)
                .setExitEnabled(true);
        // Waits for the first pre-draw in which the container has a non-zero height. If the
        // container then matches the root view's height, the control bar and the progress bar get
        // a margin for the navigation bar. The listener removes itself after that measured pass,
        // so the margin is applied at most once.
        container.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (container.getHeight() != 0) {
                    // 全屏时为导航栏留出边距
                    if (container.getHeight() == container.getRootView().getHeight()) {
                        DecorUtils.marginForNavBar(mControlPlayLayout);
                        DecorUtils.marginForNavBar(mDownloadProgressBar);
                    }
                    container.getViewTreeObserver().removeOnPreDrawListener(this);
                }
                // Returning false cancels the drawing of the current frame, and this also happens
                // in the pass where the listener removes itself.
                return false;
            }
        });
    }

    private void initEvents() {
        mControlPlayBtn.setOnCheckedChangeListener(this);
        mCirclePlayImage.setOnClickListener(this);
        mVideoView.setOnCompletionListener(this);
    }

    @Override
    public View getTrackView() {
        return mVideoThumbImage;
    }

    @Override
    public void setOnGestureListener(final OnGestureListener onGestureListener) {
        // Only confirmed single taps, long presses and double taps reach the outer listener, each
        // with the thumbnail view, the current data and the adapter position. A single tap-up
        // always returns false. A null outer listener makes all three do nothing and return false.
        mVideoThumbImage.getController().setOnGesturesListener(new GestureController.OnGestureListener() {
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

            @Override
            public boolean onSingleTapConfirmed(MotionEvent event) {
                return onGestureListener != null && onGestureListener.onSingleTapConfirmed
                        (mVideoThumbImage, mGalleryVideo, getAdapterPosition());
            }

            @Override
            public void onLongPress(MotionEvent event) {
                if (onGestureListener != null) {
                    onGestureListener.onLongPress(mVideoThumbImage, mGalleryVideo, getAdapterPosition());
                }
            }

            @Override
            public boolean onDoubleTap(MotionEvent event) {
                return onGestureListener != null && onGestureListener.onDoubleTap(mVideoThumbImage,
                        mGalleryVideo, getAdapterPosition());
            }
        });
    }

    /**
     * Cancels a fetch that is still running when the page scrolls away. The circle button comes
     * back only if no video Uri has been set yet. The progress bar is reset and hidden, and
     * unchecking the box pauses playback through onCheckedChanged if it was checked.
     */
    @Override
    public void onScroll() {
        super.onScroll();
        if (mSubscribe != null) {
            mSubscribe.unsubscribe();
            if (mGalleryVideoView.getVideoURI() == null) {
                setViewVisibility(mCirclePlayImage, View.VISIBLE);
            }
        }
        mDownloadProgressBar.setProgress(0);
        setViewVisibility(mDownloadProgressBar, View.GONE);
        mControlPlayBtn.setChecked(false);
    }

    @Override
    public void onSelect() {
        super.onSelect();
    }

    @Override
    public void bindData(T data) {
        resetViews();
        mGalleryVideo = data;
        mGalleryVideoView.setVideoURI(null);
        loadVideoThumbnail(mGalleryVideo.thumbnailUri);
        final ViewPositionAnimator positionAnimator = mVideoThumbImage.getPositionAnimator();
        if (mLeavingListener != null) {
            positionAnimator.removePositionUpdateListener(mLeavingListener);
        }
        mLeavingListener = new ViewPositionAnimator.PositionUpdateListener() {
            @Override
            public void onPositionUpdate(float position, boolean isLeaving) {
                // On the leaving pass at positionAnimator.getToPosition(), playback stops and the thumbnail is
                // shown again at full alpha.
                if (position == positionAnimator.getToPosition() && isLeaving) {
                    mGalleryVideoView.pause();
                    mVideoThumbImage.setImageAlpha(255);
                    mGalleryVideoView.goneVideoView();
                    setViewVisibility(mCirclePlayImage, View.GONE);
                    setViewVisibility(mDownloadProgressBar, View.GONE);
                    setViewVisibility(mControlPlayLayout, View.INVISIBLE);
                }
            }
        };
        positionAnimator.addPositionUpdateListener(mLeavingListener);
    }

    protected void autoStart() {
        // Posting defers the click until the current animator callback has returned. The click
        // then follows the same path as a user tap on the circle button: it fetches when there is
        // no Uri and plays when there is one.
        mCirclePlayImage.post(new Runnable() {
            @Override
            public void run() {
                mCirclePlayImage.performClick();
            }
        });
    }

    /**
     * 重置视频组件状态
     */
    private void resetViews() {
        mDownloadProgressBar.setProgress(0);
        mVideoThumbImage.setImageAlpha(255);
        setViewVisibility(mCirclePlayImage, View.VISIBLE);
        setViewVisibility(mDownloadProgressBar, View.GONE);
        setViewVisibility(mControlPlayLayout, View.INVISIBLE);
        // Unchecking calls onCheckedChanged, and so pauseVideo, only when the box was checked.
        mControlPlayBtn.setChecked(false);
    }

    @Override
    public void recycle() {
        // Only the fetch is cancelled; the video view and the leaving listener stay as they are.
        if (mSubscribe != null) {
            mSubscribe.unsubscribe();
        }
    }

    @Override
    public FrameLayout getContainer() {
        return (FrameLayout) itemView;
    }

    /**
     * 加载视频缩略图
     */
    private void loadVideoThumbnail(Uri uri) {
        // The same Uri is passed as both Uri arguments, and every callback is empty, so neither
        // progress nor failure of the cover load is shown.
        mGalleryImageLoader.loadImage(uri, uri, mVideoThumbImage, new GalleryImageLoader.Callback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onProgress(int percent) {

            }

            @Override
            public void onFail(Exception e) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.iv_gallery_video_circle) {
            // With a Uri already set, a tap checks the box only when the video is not playing,
            // which plays it through onCheckedChanged; a tap while playing changes nothing.
            if (mGalleryVideoView.getVideoURI() != null) {
                if (!mGalleryVideoView.isPlaying()) {
                    mControlPlayBtn.setChecked(true);
                }
            } else {
                onFetchVideo(v);
            }
        }
    }

    /**
     * 下载播放的视频资源
     */
    protected void onFetchVideo(View v) {
        // The circle button is hidden before the fetch starts so it cannot be tapped into a second
        // subscription. The error path shows it again.
        setViewVisibility(mCirclePlayImage, View.GONE);
        startFetch(v);
    }

    protected void startFetch(View v) {
        // The subscription is kept so onScroll and recycle can cancel it. This holder is the
        // callback, so download progress arrives in onProgress. Errors are printed and the play
        // button is shown again.
        mSubscribe = mGalleryVideo.getPlayUri(v.getContext(), this)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<Uri>() {
                    // subscribeOn(Schedulers.io()) runs the subscription work of getPlayUri, such
                    // as the network item's file lookup, on an I/O thread. observeOn delivers the
                    // resulting Uri here on the main thread.
                    @Override
                    public void call(Uri uri) {
                        onFinishFetch(uri);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // On failure the progress bar is hidden and the circle button comes back,
                        // so a new tap retries the fetch.
                        throwable.printStackTrace();
                        setViewVisibility(mDownloadProgressBar, View.GONE);
                        setViewVisibility(mCirclePlayImage, View.VISIBLE);
                    }
                });
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Every change of the box passes through here, whether it comes from the user or from
        // setChecked in code: true plays and false pauses.
        if (isChecked) {
            playVideo();
        } else {
            pauseVideo();
        }
    }

    /**
     * 暂停视频
     */
    protected void pauseVideo() {
        mGalleryVideoView.pause();
    }

    /**
     * 播放视频
     */
    protected void playVideo() {
        setViewVisibility(mCirclePlayImage, View.GONE);
        setViewVisibility(mControlPlayLayout, View.VISIBLE);
        setViewVisibility(mDownloadProgressBar, View.GONE);
        // The cover is made fully transparent (alpha 0 of 255) while the video plays. onCompletion
        // and the leaving listener set it back to 255.
        mVideoThumbImage.setImageAlpha(0);
        mGalleryVideoView.start();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // 视频播放完毕, 状态重置
        mGalleryVideoView.complete();
        mGalleryVideoView.goneVideoView();
        mVideoThumbImage.setImageAlpha(255);
        // Unchecking here also calls pauseVideo. The Uri stays set, so the next circle tap replays
        // the video without fetching it again.
        mControlPlayBtn.setChecked(false);
        setViewVisibility(mCirclePlayImage, View.VISIBLE);
    }


    /**
     * 设置控件是否可见
     *
     * @param view 控件
     * @param visibility 可见性
     */
    private void setViewVisibility(View view, int visibility) {
        if (view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    /**
     * Called for each progress event, which the network loader delivers on the main thread. total
     * and current are cast to int; for example, total 2000000 and current 500000 put the bar at
     * one quarter.
     */
    @Override
    public void onProgress(long total, long current) {
        setViewVisibility(mDownloadProgressBar, View.VISIBLE);
        mDownloadProgressBar.setMax((int) total);
        mDownloadProgressBar.setProgress((int) current);
    }

    public void onFinishFetch(Uri uri) {
        // The Uri must be set before the box is checked, because checking calls playVideo, which
        // starts the video view. If the box is already checked, setChecked(true) triggers nothing.
        mGalleryVideoView.setVideoURI(uri);
        mControlPlayBtn.setChecked(true);
    }

    @Override
    public void onEnter() {
        final ViewPositionAnimator positionAnimator = mVideoThumbImage.getPositionAnimator();
        // A listener is added only when positionAnimator.getPosition() is below positionAnimator.getToPosition() and
        // positionAnimator.isLeaving() is false. It calls autoStart when the entering pass reaches
        // positionAnimator.getToPosition(), then removes itself.
        if (positionAnimator.getPosition() < positionAnimator.getToPosition() && !positionAnimator.isLeaving()) {
            positionAnimator.addPositionUpdateListener(new ViewPositionAnimator.PositionUpdateListener() {
                @Override
                public void onPositionUpdate(float position, boolean isLeaving) {
                    if (position == positionAnimator.getToPosition() && !isLeaving) {
                        // autoStart acts like a circle tap, so a video that has not been fetched
                        // starts fetching and a fetched one plays.
                        autoStart();
                        positionAnimator.removePositionUpdateListener(this);
                    }
                }
            });
        }
    }
}
