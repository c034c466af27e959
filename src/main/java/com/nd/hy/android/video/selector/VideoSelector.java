/*
 * Picks playable videos out of per-quality video lists and exposes the work as RxJava observables
 * subscribed on the io scheduler. Candidates are tried in the map's key order and then in list
 * order. A video needs a non-empty URL; an http or https URL must then pass UrlChecker's network
 * probe, and any other value must name an existing file. selectVideo yields the first such video.
 * selectRemainingVideos removes a given video from its quality list and then gathers the rest, one
 * per quality or through QualityVideoSelector depending on the flags. Failures from the URL probe
 * are turned into error messages and dispatched under the tag.
 */
package com.nd.hy.android.video.selector;

import android.content.Context;
import android.text.TextUtils;

import com.hy.util.log.DebugLog;
import com.nd.hy.android.error.log.model.UploadErrorMessage;
import com.nd.hy.android.video.core.VideoEventDispatcher;
import com.nd.hy.android.video.core.model.Quality;
import com.nd.hy.android.video.core.model.Video;
import com.nd.hy.android.video.exception.ErrorLogException;
import com.nd.hy.android.video.util.QualityVideoSelector;
import com.nd.hy.android.video.util.UrlChecker;
import com.nd.hy.android.video.util.VideoLog;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * Video selector
 *
 */
public class VideoSelector {

    /**
     * Bit flags that can be combined, e.g. 0x03 sets both: FLAG_SINGLE is read by isSingleVideo
     * and FLAG_MULTI picks per-quality collection in selectVideoList.
     */
    private final static int FLAG_SINGLE = 0x01;
    private final static int FLAG_MULTI = 0x02;

    private int flags;
    /**
     * Held weakly, so get() can return null; the logging and error-reporting calls that receive it
     * catch their own exceptions.
     */
    private WeakReference<Context> contextRef;
    private String tag;

    public VideoSelector(Context context, String tag, int flags) {
        contextRef = new WeakReference<>(context);
        this.tag = tag;
        this.flags = flags;
    }

    public boolean isSingleVideo() {
        return (flags & FLAG_SINGLE) > 0;
    }

    /**
     * Because of defer and subscribeOn, the possibly slow network checks run only on subscription
     * and on an io thread; the item is null when no video passes.
     */
    public Observable<Video> selectVideo(final Map<Quality, List<Video>> map) {
        return Observable.
                defer(() -> wrapMap(map)).
                map(SelectVideoFunc.create(this, map)).
                subscribeOn(Schedulers.io());
    }

    static Observable wrapMap(Map map) {
        return Observable.just(map);
    }

    /**
     * The second map is not read; the result depends only on the first.
     */
    Video selectFirstValid(Map<Quality, List<Video>> map, Map<Quality, List<Video>> remove) {
        return pickFirstValid(map);
    }

    // 选择其余的视频
    public Observable<List<Video>> selectRemainingVideos(final Video video, final Map<Quality, List<Video>> map) {
        // The map is passed by reference through just, so the removal changes the caller's own
        // quality lists before the remaining videos are selected.
        return Observable.
                defer(() -> wrapMapList(map)).
                doOnNext(qualityMap -> removeVideo(video, (Map) qualityMap)).
                map(qualityMap -> (List<Video>) selectVideoList((Map) qualityMap)).
                subscribeOn(Schedulers.io());
    }

    static Observable wrapMapList(Map map) {
        return Observable.just(map);
    }


    /**
     * 需要去掉第一个视频
     */
    final void removeVideo(Video defaultVideo, Map map) {
        removeFromMap(defaultVideo, map);
    }

    //需要返回其余的视频
    final List selectVideoList(Map<Quality, List<Video>> map) {
        // With FLAG_MULTI set and, say, two qualities that each hold a playable video, the result
        // holds those two videos, one per quality.
        if ((flags & FLAG_MULTI) > 0) {
            return collectFirstVideos(map);
        }
        return QualityVideoSelector.select(map);
    }

    /**
     * subscribeOn still moves the whole chain, including the checks in map, onto the io scheduler
     * even though it sits before map.
     */
    public Observable<Video> selectFromList(List<Video> videos) {
        return Observable.
                defer(JustListFunc.create(videos)).
                subscribeOn(Schedulers.io()).
                map(list -> pickFirstPlayable((List<Video>) list));
    }

    static Observable justList(List list) {
        return Observable.just((Object) list);
    }

    /**
     * Stops at the first quality whose list yields a playable video, so later qualities are never
     * probed; returns null if none do.
     */
    private Video pickFirstValid(Map<Quality, List<Video>> qualityVideoMap) {
        Iterator<Quality> itr = qualityVideoMap.keySet().iterator();
        Video video = null;
        while (itr.hasNext()) {
            Quality quality = itr.next();
            List<Video> videos = qualityVideoMap.get(quality);
            video = pickFirstPlayable(videos);
            if (video != null)
                break;
        }
        return video;
    }

    private void removeFromMap(Video firstVideo, Map<Quality, List<Video>> qualityMap) {
        Iterator<Quality> itr = qualityMap.keySet().iterator();
        while (itr.hasNext()) {
            Quality quality = itr.next();
            // Qualities are matched by reference, and only the first matching key's list is
            // touched; List.remove then drops one element equal to the video.
            if (firstVideo.getQuality() == quality) {
                qualityMap.get(quality).remove(firstVideo);
                break;
            }
        }
    }

    private List<Video> collectFirstVideos(Map<Quality, List<Video>> qualityVideoMap) {
        List<Video> videoList = new ArrayList<>();
        Iterator<Quality> itr = qualityVideoMap.keySet().iterator();
        while (itr.hasNext()) {
            Quality quality = itr.next();
            List<Video> videos = qualityVideoMap.get(quality);
            Video video = pickFirstPlayable(videos);
            if (video != null) {
                videoList.add(video);
            }
        }
        return videoList;
    }

    final Video pickFirstPlayable(List<Video> videoList) {
        // videoList must not be null; an empty list gives null.
        for (Video video : videoList) {
            // An empty URL is rejected here before any logging or network or file check is
            // started.
            if (!TextUtils.isEmpty(video.getVideoUrl()) && isVideoAvailable(video)) {
                return video;
            }
        }
        return null;
    }

    private boolean isVideoAvailable(Video video) {
        // The start and end log calls bracket the check so VideoLog can time it with its check
        // timer.
        VideoLog.logCheckVideoStart(contextRef.get(), video);
        boolean isAvailable = false;
        String videoPath = video.getVideoUrl();
        if (!TextUtils.isEmpty(videoPath)) {
            VideoLog.logWithClassTag(this, "video checking : " + videoPath);
            if (videoPath.startsWith("http://") || videoPath.startsWith("https://")) {
                // check url
                isAvailable = checkRemoteUrl(video);
            } else {
                // check file
                isAvailable = isLocalFileAvailable(new File(videoPath));
            }
        }
        VideoLog.logCheckVideoEnd(contextRef.get(), video, isAvailable);
        return isAvailable;
    }

    private boolean checkRemoteUrl(Video video) {
        // The probe returns true or throws. An ErrorLogException is reported and counted as
        // unavailable, and a NullPointerException, which UrlChecker raises for an empty URL, is
        // logged.
        try {
            return UrlChecker.checkUrl(video.getVideoUrl());
        } catch (ErrorLogException e) {
            reportError(video, e);
        } catch (NullPointerException e) {
            DebugLog.logThrowable(e);
            return false;
        }
        return false;
    }

    private void reportError(Video video, ErrorLogException e) {
        try {
            UploadErrorMessage errorMessage = e.getErrorMessage(contextRef.get(), video);
            // A null error message is not dispatched. Any failure while building or dispatching it
            // is logged and swallowed, so the check still ends with false.
            if (errorMessage != null) {
                VideoEventDispatcher.get(tag).onVideoError(errorMessage);
            }
        } catch (Exception e1) {
            DebugLog.logThrowable(e1);
        }
    }

    private boolean isLocalFileAvailable(File videoFile) {
        // Only existence is tested; the file's type and readability are not checked.
        return videoFile.exists();
    }

}
