/*
 * Shows a video page: the base class loads the preview, then a lazily inflated overlay adds a play
 * button over it. Tapping play takes one of three paths. If the cached video file exists, it is
 * played through a MediaPlayer on a TextureView. If the file is missing and a PageDataProvider is
 * set, the request is handed to that provider. Otherwise the file is downloaded with progress
 * shown, and playback starts when the download completes. inflateVideoView must run before
 * playButton, textureView or videoContainer are touched. The player and surface are freed in
 * onDestroyView, and the download subscription is cancelled in onDestroy.
 */
package com.nd.android.sdp.common.photoviewpager;

import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.nd.android.sdp.common.photoviewpager.callback.PageDataProvider;
import com.nd.android.sdp.common.photoviewpager.callback.PhotoActionCallback;
import com.nd.android.sdp.common.photoviewpager.download.VideoDownloadFactory;
import com.nd.android.sdp.common.photoviewpager.pojo.Info;
import com.nd.android.sdp.common.photoviewpager.pojo.VideoInfo;

import java.io.File;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class VideoPagerFragment extends BasePagerFragment {

    /**
     * Stub for the video overlay. It is inflated at most once per view, and the result is kept in
     * videoContainer.
     */
    private ViewStub videoStub;
    private FrameLayout videoContainer;
    private TextureView textureView;
    private View playButton;
    private VideoInfo videoInfo;
    /**
     * Stays null until the texture's surface first becomes available after playVideo. It is
     * replaced each time that surface is recreated.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Live download stream. It is cancelled in onDestroy so a finished download can't call
     * playVideo on a dead page.
     */
    private Subscription downloadSubscription;
    /**
     * When set, a missing video file is handed to this provider instead of being downloaded. The
     * provider is told to release the page key in onDestroy.
     */
    private PageDataProvider actionListener;
    /**
     * Wraps the TextureView's current SurfaceTexture. The old one is released before each new one
     * is made, and again in onDestroyView.
     */
    private Surface surface;
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Passes the clicked view along so onPlayClicked can hide it once playback or a
            // download begins.
            onPlayClicked(v);
        }
    };

    @Override
    protected File getCacheFile() {
        // The preview cache is keyed by the page URL, while onPlayClicked looks up the video file
        // by videoInfo.url.
        return cacheProvider.getPicDiskCache(pageData.getUrl());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.photo_viewpager_fragment_video_page, container, false);
    }

    @Override
    protected void initViews(View convertView) {
        super.initViews(convertView);
        videoStub = (ViewStub) convertView.findViewById(R.id.vstubVideo);
    }

    @Override
    protected void onFileLoaded(File cacheFile, boolean isGif) {
        super.onFileLoaded(cacheFile, isGif);
        // Once the base class has handled the loaded preview, the overlay must exist before its
        // play button can be shown.
        inflateVideoView();
        playButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mediaPlayer != null) {
            // The player is stopped before it is released. It is then set to null so a later
            // onPlayClicked builds a fresh one through playVideo instead of calling start on a
            // released player.
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        // A recreated view gets a new stub from initViews. Clearing this field lets
        // inflateVideoView inflate that new stub rather than returning early.
        videoContainer = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (actionListener != null) {
            // Runs in onDestroy, not onDestroyView, so the provider keeps the page key while only
            // the view is torn down.
            actionListener.release(pageData.getKey());
        }
        if (downloadSubscription != null) {
            downloadSubscription.unsubscribe();
        }
    }

    @Override
    @Nullable
    protected ViewPropertyAnimator getHideAnimator() {
        // Animates the inflated video container, so inflateVideoView must have run before a hide
        // is requested.
        return videoContainer.animate();
    }

    @Override
    protected boolean shouldAnimateIn() {
        return false;
    }

    private void inflateVideoView() {
        // The guard makes repeated calls harmless, since onFileLoaded, onLoadFailed and
        // prepareVideoView all call this.
        if (videoContainer != null) {
            return;
        }
        videoContainer = (FrameLayout) videoStub.inflate();
        textureView = (TextureView) videoContainer.findViewById(R.id.vd);
        playButton = videoContainer.findViewById(R.id.btnPlay);
        playButton.setOnClickListener(clickListener);
        // The texture stays hidden until playVideo, so at first only the play button sits over the
        // preview.
        textureView.setVisibility(View.GONE);
    }

    private void playVideo(final File file) {
        progressBar.setVisibility(View.GONE);
        downloadPrompt.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        downloadIcon.setVisibility(View.GONE);
        textureView.setVisibility(View.VISIBLE);
        // The player is built inside this listener, so nothing plays until the surface exists. If
        // the texture is destroyed and becomes available again, a new player is built.
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
                try {
                    // a recreated player only seeks to the first frame instead of starting
                    boolean needSeek = true;
                    // A previous surface belongs to a texture that has since been recreated, so it
                    // is freed before the new one is wrapped.
                    if (surface != null) {
                        surface.release();
                    }
                    surface = new Surface(surfaceTexture);

                    if (mediaPlayer != null) {
                        // An existing player means this is a second surface, not the first play.
                        mediaPlayer.release();
                        needSeek = false;
                    }
                    mediaPlayer = new MediaPlayer();
                    mediaPlayer.setDataSource(getContext(), Uri.fromFile(file));
                    mediaPlayer.setSurface(surface);
                    // prepare() blocks until the file is ready. Any exception from here on is only
                    // printed, so the texture stays visible but nothing plays.
                    mediaPlayer.prepare();
                    mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                        @Override
                        public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {
                            // ensure the video is in the center
                            double ratio = (double) height / width;

                            int videoHeight;
                            int videoWidth;
                            int screenHeight = photoView.getHeight();
                            int screenWidth = photoView.getWidth();
                            if (screenHeight > (int) (screenWidth * ratio)) {
                                videoHeight = (int) (screenWidth * ratio);
                                videoWidth = screenWidth;
                            } else {
                                // The view is too short for full width, so height is fixed to the
                                // view and width follows from the ratio.
                                videoHeight = screenHeight;
                                videoWidth = (int) (screenHeight / ratio);
                            }
                            int translateX = (screenWidth - videoWidth) / 2;
                            // Centres the fitted frame. In the 1080x607 example, translateY =
                            // (1920-607)/2 = 656 and translateX = 0.
                            int translateY = (screenHeight - videoHeight) / 2;
                            Matrix matrix = new Matrix();
                            // The TextureView stretches each frame over its whole area. Scaling by
                            // the fitted fractions (1.0 and 607/1920 in the example) restores the
                            // aspect ratio before the translation is applied.
                            matrix.setScale((float) videoWidth / (float) screenWidth, (float) videoHeight / (float) screenHeight);
                            matrix.postTranslate(translateX, translateY);
                            textureView.setTransform(matrix);
                            // Once the video is sized, a tap on it runs the base class's retry
                            // handler.
                            textureView.setOnClickListener(retryClickListener);
                        }
                    });
                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mediaPlayer) {
                            // On completion only the play button comes back. Tapping it again
                            // finds a non-null, non-playing player and calls start.
                            playButton.setVisibility(View.VISIBLE);
                        }
                    });
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    if (needSeek) {
                        mediaPlayer.start();
                    } else {
                        mediaPlayer.seekTo(1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {

            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                // Returning true lets the TextureView release the SurfaceTexture itself.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

            }
        });
    }

    public void setActionListener(PageDataProvider listener) {
        actionListener = listener;
    }

    /**
     * Either plays the cached file, hands off to the provider, or starts a download. The play view
     * is hidden only when playback or a download actually starts.
     */
    protected void onPlayClicked(final View v) {
        File cacheFile = cacheProvider.getPicDiskCache(videoInfo.url);
        if (!cacheFile.exists()) {
            if (actionListener != null) {
                // The callback overrides nothing, so this call starts no download and the play
                // button stays visible.
                actionListener.requestAction(getActivity(), new PhotoActionCallback() {

                });
            } else if (!showDownloadPrompt()) {
                v.setVisibility(View.GONE);
                assert pageData.getKey() != null;
                // Downloads by page key straight into the cache file, so the next tap finds it
                // there.
                Observable<Integer> observable = VideoDownloadFactory.create(getActivity(), pageData.getKey(), cacheFile);
                subscribeProgress(observable, cacheFile);
            }
        } else {
            v.setVisibility(View.GONE);
            // A null player is built by playVideo. A player that exists but isn't playing is
            // resumed. A player already playing only loses its button.
            if (mediaPlayer == null) {
                playVideo(cacheFile);
            } else if (!mediaPlayer.isPlaying()) {
                mediaPlayer.start();
            }
        }
    }

    private void subscribeProgress(Observable<Integer> observable, final File file) {
        downloadSubscription = observable
                .sample(1L, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer integer) {
                        updateProgress(integer);
                    }

                    private void updateProgress(Integer progress) {
                        // The bar switches from indeterminate to determinate on the first positive
                        // progress value.
                        if (progress > 0 && progressBar.isIndeterminate()) {
                            progressBar.setIndeterminate(false);
                        }
                        progressBar.setProgress(progress);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        showError(throwable);
                    }

                    private void showError(Throwable e) {
                        e.printStackTrace();
                        downloadIcon.setVisibility(View.GONE);
                        downloadPrompt.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                        // On a download error every download view is hidden, and only the retry
                        // view is left, wired to the base class's retry handler.
                        retryView.setVisibility(View.VISIBLE);
                        retryView.setOnClickListener(retryClickListener);
                    }
                }, new Action0() {
                    @Override
                    public void call() {
                        // Plays the file once the download completes.
                        playVideo(file);
                    }
                });
    }

    @Override
    public void pauseVideo() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            // Rewinds to the start before pausing, unlike onPause, which keeps the current
            // position.
            mediaPlayer.seekTo(0);
            mediaPlayer.pause();
            playButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Playback is paused and the play button shows again.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            playButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void prepareVideoView() {
        inflateVideoView();
    }

    public static VideoPagerFragment newInstance(Bundle data) {
        VideoPagerFragment fragment = new VideoPagerFragment();
        // A null bundle is replaced with an empty one, so the fragment's arguments are never null.
        if (data == null) {
            data = new Bundle();
        }
        fragment.setArguments(data);
        return fragment;
    }

    /**
     * Override this method to intercept showing the download prompt on this page
     *
     * @return true if you intercept the showing of download prompt
     */
    protected boolean showDownloadPrompt() {
        progressBar.setVisibility(View.VISIBLE);
        downloadPrompt.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        ((RelativeLayout.LayoutParams) downloadPromptContainer.getLayoutParams()).addRule(RelativeLayout.CENTER_IN_PARENT, 1);
        downloadPromptContainer.requestLayout();
        downloadIcon.setDrawableRadius(iconRadius / 2);
        downloadIcon.setVisibility(View.VISIBLE);
        // Returning false tells onPlayClicked to go ahead with the download.
        return false;
    }

    @Override
    public void onInfoSet(Info info) {
        super.onInfoSet(info);
        // The cast requires this page's Info to be a VideoInfo. Its url is what onPlayClicked uses
        // to find the cached video file.
        videoInfo = (VideoInfo) info;
    }

    @Override
    public void onLoadFailed(Exception e) {
        super.onLoadFailed(e);
        // A failed preview load hides retry and goes straight to the play path. Depending on the
        // cache, that plays the video, hands off to the provider, or starts a download.
        retryView.setVisibility(View.GONE);
        inflateVideoView();
        onPlayClicked(playButton);
    }
}
