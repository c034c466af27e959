/*
 * Static logging helpers for the video check, buffering and playback-error steps. Almost all
 * output goes through log, which drops messages unless enabled is true and otherwise routes by
 * level to logcat, standard output or the Logger root logger. Most helpers format a string
 * resource with a URL or duration and catch every exception, so logging failures never reach the
 * caller. TimeTracker timers named check and buffer measure video checks and buffering. The first
 * check duration since resetTimer is kept as a base and added to the buffering time to report a
 * first-video total.
 */
package com.nd.hy.android.video.util;

import android.content.Context;
import android.util.Log;

import com.hy.util.log.DebugLog;
import com.nd.hy.android.logger.core.Logger;
import com.nd.hy.android.video.R;
import com.nd.hy.android.video.core.model.Quality;
import com.nd.hy.android.video.core.model.Video;
import com.nd.hy.android.video.engine.model.PlayErrorInfo;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * VideoLog
 *
 */
public class VideoLog {

    /**
     * Routing levels read by log; level starts at 0, which is AS, and enabled starts false.
     */
    private static final int AS = 0;
    private static final int LOGCAT = 1;
    private static final int CONSOLE = 2;
    private static final int REAL_TIME = 3;

    private static int level;

    private static boolean enabled;

    /**
     * Writes to logcat whatever enabled and level are set to, tagged with the caller's simple
     * class name.
     */
    public static void logWithClassTag(Object caller, String message) {
        Log.d(caller.getClass().getSimpleName(), message);
    }

    /**
     * baseTimeMillis holds the first check duration after a reset; baseTimeSet at 0 means that
     * duration has not been captured yet.
     */
    private static long baseTimeMillis;
    private static int baseTimeSet = 0;

    public static void log(final String message) {
        if (!enabled) {
            return;
        }
        // A level outside 0 to 3 matches no case, so the message is dropped.
        switch (level) {
            case AS:
                Log.d("VideoLog", message);
                break;
            // LOGCAT and REAL_TIME also send the message to the Logger root logger, while AS and
            // CONSOLE stay local.
            case LOGCAT:
                Log.d("VideoLog", message);
                //上报记录日志
                Logger.getRootLogger().debug(message);
                break;
            case CONSOLE:
                System.out.println(message);
                break;
            case REAL_TIME:
                System.out.println(message);
                Logger.getRootLogger().debug(message);
                break;
        }
    }

    public static void logCheckVideosInfo(Context context, Map<Quality, List<Video>> allVideos) {
        try {
            log(context.getString(R.string.plt_vd_log_check_videos_info, buildVideosInfo(context, allVideos)));
        } catch (Exception e) {
            DebugLog.logThrowable(e);
        }
    }

    public static void logCheckVideoStart(Context context, Video video) {
        try {
            // If formatting throws, for example with a null context, the check timer is not
            // started.
            String message = context.getString(R.string.plt_vd_log_check_video_start, video.getVideoUrl());
            TimeTracker.start("check");
            log(message);
        } catch (Exception e) {
            DebugLog.logThrowable(e);
        }
    }

    public static void logResponseCode(int responseCode) {
        try {
            log("response code --> " + responseCode);
        } catch (Exception e) {
            DebugLog.logThrowable(e);
        }
    }

    public static void logContentType(String contentType) {
        try {
            log("content type --> " + contentType);
        } catch (Exception e) {
            DebugLog.logThrowable(e);
        }
    }

    public static void logCheckVideoEnd(Context context, Video video, boolean isSuccess) {
        try {
            // The timer is stopped before any formatting, so it stops even if building the message
            // fails.
            long elapsed = TimeTracker.stop("check");
            // Only the first check after a reset sets the base: checks of 300 ms and then 500 ms
            // leave the base at 300 and baseTimeSet at 1.
            if (baseTimeSet == 0) {
                baseTimeMillis = elapsed;
                baseTimeSet++;
            }
            String message = context.getString(R.string.plt_vd_log_check_video_end, elapsed);
            if (isSuccess) {
                message += context.getString(R.string.plt_vd_log_check_video_success);
            } else {
                message += context.getString(R.string.plt_vd_log_check_video_fail);
            }
            log(message);
        } catch (Exception e) {
            DebugLog.logThrowable(e);
        }
    }


    public static void logBufferVideoStart(Context context, Video video) {
        try {
            String message = context.getString(R.string.plt_vd_log_buffer_video_start, video.getVideoUrl());
            TimeTracker.start("buffer");
            log(message);
        } catch (Exception e) {
            DebugLog.logThrowable(e);
        }
    }

    public static void logBufferVideoEnd(Context context, Video video) {
        try {
            // Logs the buffer duration and then the combined first-video time from the same
            // elapsed value.
            long elapsed = TimeTracker.stop("buffer");
            log(context.getString(R.string.plt_vd_log_buffer_video_end, elapsed));
            logFirstVideoInfo(context, elapsed);
        } catch (Exception e) {
            DebugLog.logThrowable(e);
        }
    }

    private static void logFirstVideoInfo(Context context, long elapsed) {
        try {
            // Example: a 300 ms base and 1200 ms of buffering report 1500 ms. The base is the
            // first check's time, not necessarily the time of the check that passed.
            log(context.getString(R.string.plt_vd_log_first_video_info,
                    elapsed + baseTimeMillis));
        } catch (Exception e) {
            DebugLog.logThrowable(e);
        }
    }

    /**
     * Without a reset, later sessions keep adding the first base captured.
     */
    public static void resetTimer() {
        baseTimeSet = 0;
    }

    public static void logPlayError(Context context, PlayErrorInfo errorInfo) {
        try {
            log(context.getString(R.string.plt_vd_log_play_error, errorInfo.getMessage()));
        } catch (Exception e) {
            DebugLog.logThrowable(e);
        }
    }

    public static void logPlayErrorRetry(Context context, Video video) {
        try {
            log(context.getString(R.string.plt_vd_log_play_error_retry, video.getVideoUrl()));
        } catch (Exception e) {
            DebugLog.logThrowable(e);
        }
    }

    public static void logUnsupportedType(Context context, Video video) {
        try {
            log(context.getString(R.string.plt_vd_log_play_error_unsupported_type, video.getVideoUrl()));
        } catch (Exception e) {
            DebugLog.logThrowable(e);
        }
    }

    public static void logUndecodable(Context context, Video video) {
        try {
            log(context.getString(R.string.plt_vd_log_play_error_undecode, video.getVideoUrl()));
        } catch (Exception e) {
            DebugLog.logThrowable(e);
        }
    }

    public static void logUnknownError(Context context, Video video) {

        try {
            log(context.getString(R.string.plt_vd_log_play_error_unkonwn, video.getVideoUrl()));
        } catch (Exception e) {
            DebugLog.logThrowable(e);
        }
    }

    public static void logRemoveVideo(Context context, Video video) {

        try {
            log(context.getString(R.string.plt_vd_log_play_error_remove_video, video.getVideoUrl()));
        } catch (Exception e) {
            DebugLog.logThrowable(e);
        }
    }

    public static void logRemoveReload(Context context, Video video) {

        try {
            log(context.getString(R.string.plt_vd_log_play_error_remove_reload));
        } catch (Exception e) {
            DebugLog.logThrowable(e);
        }
    }

    public static void logSupportVideoType(Context context, String contentType) {
        try {
            log(context.getString(R.string.plt_vd_log_support_video_type, contentType));
        } catch (Exception e) {
            DebugLog.logThrowable(e);
        }
    }

    /**
     * Starts with a newline, then writes each quality line followed by one "url: " line per video.
     * Any failure, such as a null list, returns an empty string instead.
     */
    public static String buildVideosInfo(Context context, Map<Quality, List<Video>> allVideos) {
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("\n");
            Iterator<Quality> itr = allVideos.keySet().iterator();
            while (itr.hasNext()) {
                Quality quality = itr.next();
                sb.append(context.getString(R.string.plt_vd_log_check_video_quality, quality.toString()));
                sb.append("\n");
                List<Video> videos = allVideos.get(quality);
                for (Video video : videos) {
                    sb.append("url: ");
                    sb.append(video.getVideoUrl());
                    sb.append("\n");
                }
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
