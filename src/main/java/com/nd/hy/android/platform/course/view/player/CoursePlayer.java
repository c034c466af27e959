package com.nd.hy.android.platform.course.view.player;

import android.app.Activity;
import android.content.Intent;

import com.hy.up91.android.edu.view.activity.VideoPlayerActivity;
import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.download.core.data.model.DownloadStatus;
import com.nd.hy.android.download.core.data.model.DownloadTask;
import com.nd.hy.android.download.core.data.model.ResourceRepository;
import com.nd.hy.android.platform.course.view.download.DownloadTaskLookup;
import com.nd.hy.android.platform.course.view.model.PlatformCourseInfo;
import com.nd.hy.android.platform.course.view.model.PlatformResource;
import com.nd.hy.android.platform.course.view.model.ResourceType;

/**
 * Plays a course resource in the course platform's player: a video opens the video screen
 * (VideoPlayerActivity) by its resource id, and a downloaded video (a download task, or a resource
 * whose download is completed) by its repository's id with its downloaded file. The framework's
 * document reader (ReaderPlayer) is not part of this build: any other request is kept as the one
 * playing and announced on the event bus ("COURSE_PLAYER_PLAY"), which nothing here receives.
 */
public class CoursePlayer {

    private final Activity activity;
    private Request playing;

    public CoursePlayer(Activity activity) {
        this.activity = activity;
    }

    public void play(Request request) {
        playing = request;
        DownloadTask downloaded = request.resource == null ? null : DownloadTaskLookup.getTask(request.resource.getType(), request.resource.getResourceId());
        if (downloaded != null && downloaded.getStatus() != null && downloaded.getStatus() == DownloadStatus.STATUS_COMPLETED) {
            request.task = downloaded;
        } else if (request.resource != null && request.resource.getType() == ResourceType.VIDEO) {
            activity.startActivity(new Intent(activity, VideoPlayerActivity.class)
                    .putExtra("course_url", request.resource.getResourceId())
                    .putExtra("course_title", request.resource.getTitle()));
            return;
        }
        ResourceRepository repository = request.task == null ? null : request.task.getRepositories().get(0);
        if (repository != null && ResourceType.VIDEO.name().equals(repository.getType())) {
            activity.startActivity(new Intent(activity, VideoPlayerActivity.class)
                    .putExtra("course_url", repository.getUri())
                    .putExtra("course_title", request.task.getTitle())
                    .putExtra("local_path", request.task.getResources().get(0).getLocalPath()));
            return;
        }
        EventBus.post("COURSE_PLAYER_PLAY", request);
    }

    public boolean isPlaying() {
        return playing != null;
    }

    public void stop() {
        playing = null;
    }

    /** What to play: the course, its resource and the play mode. */
    public static class Request {
        public PlatformCourseInfo courseInfo;
        public PlatformResource resource;
        public int mode;
        /** A downloaded resource is played from its download task's local files. */
        public DownloadTask task;
        public boolean autoPlay;
        public boolean local;
    }

    public static class Builder {
        private final Request request = new Request();

        public Builder setCourseInfo(PlatformCourseInfo courseInfo) {
            request.courseInfo = courseInfo;
            return this;
        }

        public Builder setResource(PlatformResource resource) {
            request.resource = resource;
            return this;
        }

        public Builder setMode(int mode) {
            request.mode = mode;
            return this;
        }

        public Builder setTask(DownloadTask task) {
            request.task = task;
            return this;
        }

        public Builder setAutoPlay(boolean autoPlay) {
            request.autoPlay = autoPlay;
            return this;
        }

        public Builder setLocal(boolean local) {
            request.local = local;
            return this;
        }

        public Request build() {
            return request;
        }
    }
}
