/*
 * Builds the scrolling detail page for one course or book from a serialized CourseDetail.
 * initViews reads the argument, finds the views, turns the detail into an ordered list of
 * TypedItem rows and hands that same list to CourseDetailSubDetailAdapter. The two update methods
 * later change entries of that shared list in place and refresh the adapter, so they depend on
 * buildItems having run. A tap on a related course asks the server for its status before opening
 * either the study screen or another detail page. The intro video row plays inline through
 * VideoTracker, which calls back into the listener methods below, and tracking stops when the page
 * is hidden.
 */
package com.nd.android.lesson.course.detail;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gensee.utils.StringUtil;
import com.nd.android.bk.video.detector.VideoDetector;
import com.nd.android.bk.video.tracker.VideoPlayerTracker;
import com.nd.android.bk.video.tracker.VideoTracker;
import com.nd.android.bk.video.tracker.VideoTrackerListener;
import com.nd.android.bk.video.videomanager.interfaces.VideoManagerListener;
import com.nd.android.lesson.R;
import com.nd.android.lesson.coupon.CourseStatusRequest;
import com.nd.android.lesson.course.detail.controller.FullScreenControllerFactory;
import com.nd.android.lesson.course.detail.viewholder.CourseDetailSubDetailAdapter;
import com.nd.android.lesson.model.CourseDetail;
import com.nd.android.lesson.model.CourseInfo;
import com.nd.android.lesson.model.CourseIntroData;
import com.nd.android.lesson.model.SimpleCourseRecommended;
import com.nd.android.lesson.view.study.CourseStudyActivity;
import com.nd.hy.android.commons.bus.ann.ReceiveEvents;
import com.nd.hy.android.hermes.assist.listener.AdActionListener;
import com.nd.hy.android.hermes.assist.listener.ClickListener;
import com.nd.hy.android.hermes.assist.util.OnlineParamUtils;
import com.nd.hy.android.hermes.assist.view.base.TrackAssistFragment;
import com.nd.hy.android.hermes.assist.view.widget.ProgressBarCircularIndeterminate;
import com.nd.hy.android.hermes.frame.action.RequestCallback;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class CourseDetailSubDetailFragment extends TrackAssistFragment implements VideoTrackerListener, VideoManagerListener, ClickListener {

    private RecyclerView recyclerView;
    private CourseDetailSubDetailAdapter adapter;
    private CourseDetail courseDetail;
    /**
     * Row list shared by reference with the adapter. buildItems clears and refills this instance
     * instead of replacing it, and the update methods mutate its entries, so the adapter always
     * reads the same list.
     */
    private List<TypedItem> items = new ArrayList<>();
    private ProgressBarCircularIndeterminate loadingBar;
    /**
     * Set from the host activity type before buildItems runs. It picks the header row type (6
     * instead of 5), drops row 11 and allows the second related-course row.
     */
    private boolean isBookDetail = false;

    /**
     * Stores the detail as a Serializable argument under "course_detail", the key readArguments
     * reads back when the views are built.
     */
    public static CourseDetailSubDetailFragment newInstance(CourseDetail coureDetail) {
        CourseDetailSubDetailFragment fragment = new CourseDetailSubDetailFragment();
        Bundle data = new Bundle();
        data.putSerializable("course_detail", coureDetail);
        fragment.setArguments(data);
        return fragment;
    }

    /**
     * Replaces the data of the first header row (type 5 or 6) and stops there. Rows built earlier
     * from the old info, such as the video row and the teacher row, keep the objects they were
     * built with. Before initViews has run the list is still empty, so the call changes nothing
     * and the adapter is still null.
     */
    public void updateCourseInfo(CourseInfo courseInfo) {
        for (TypedItem item : this.items) {
            if ((item.getType() == 6) || (item.getType() == 5)) {
                item.setData(courseInfo);
                break;
            }
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Walks the whole list, refreshing every header row (5 or 6) with the new lesson info and
     * rebuilding the intro row (10) with the new details and guide. Rows that were skipped at
     * build time, for example an intro left out because the details were empty, are not added
     * here. The evaluation, question and related rows keep their old data.
     */
    public void updateCourseDetail(CourseDetail courseDetail) {
        for (TypedItem item : this.items) {
            if ((item.getType() == 6) || (item.getType() == 5)) {
                item.setData(courseDetail.getLessonseInfo());
            } else if (item.getType() == 10) {
                item.setData(new CourseIntroData(courseDetail.getLessonseInfo().getDetails(), courseDetail.getGuideVo()));
            }
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_course_detail_sub_detail;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // The order below matters: buildItems reads isBookDetail and courseDetail, and
        // setupAdapter needs both the built list and the RecyclerView found in initViews().
        isBookDetail = (getActivity() instanceof BookDetailActivity);
        readArguments();
        initViews();
        buildItems();
        setupAdapter();
    }

    private void readArguments() {
        Bundle args = getArguments();
        // Later steps dereference courseDetail and its lesson info without checks, so the fragment
        // is meant to be created through newInstance.
        courseDetail = (CourseDetail) args.getSerializable("course_detail");
    }

    private void initViews() {
        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        loadingBar = (ProgressBarCircularIndeterminate) findView(R.id.pb_loading);
    }

    /**
     * Row order: the header (6 on book pages, else 5), then video row 23 if a summary cover URL
     * exists, intro 10 if the details are non-empty, row 11 on non-book pages, info 12 if present,
     * and teachers 7 always. Evaluation, question and related rows follow. For example, a non-book
     * course with a cover URL and details but no info text yields 5, 23, 10, 11, 7 and then the
     * later blocks.
     */
    private void buildItems() {
        // Clearing keeps the list instance shared with the adapter, and a second call replaces the
        // rows instead of appending duplicates.
        items.clear();
        int courseInfoType = isBookDetail ? 6 : 5;
        CourseInfo courseInfo = courseDetail.getLessonseInfo();
        items.add(new TypedItem(courseInfoType, courseInfo));
        if (!StringUtil.isEmpty(courseInfo.getSummaryVideoCoverUrl())) {
            items.add(new TypedItem(23, courseInfo));
        }
        if (!TextUtils.isEmpty(courseInfo.getDetails())) {
            items.add(new TypedItem(10, new CourseIntroData(courseInfo.getDetails(), courseDetail.getGuideVo())));
        }
        if (!isBookDetail) {
            items.add(new TypedItem(11, 0));
        }
        if (!TextUtils.isEmpty(courseInfo.getInfo())) {
            items.add(new TypedItem(12, courseInfo.getInfo()));
        }
        items.add(new TypedItem(7, courseInfo.getTeachers()));

        // The whole evaluation block depends on the online switch "evaluates_visible". When it is
        // on, an evaluation count of zero or less adds placeholder row 9; otherwise row 8 receives
        // the full detail.
        if (OnlineParamUtils.isEnable("evaluates_visible", true)) {
            if (courseDetail.getCourseTotalEvaluate().getEvaluateCount() <= 0) {
                items.add(new TypedItem(9, 0));
            } else {
                items.add(new TypedItem(8, courseDetail));
            }
        }

        // With questions enabled, row 21 carries the paper evaluation when one exists, and
        // placeholder row 22 is used otherwise.
        if (courseInfo.isQuesiotnEnable()) {
            if (courseDetail.getPagerEvaluate() != null) {
                items.add(new TypedItem(21, courseDetail.getPagerEvaluate()));
            } else {
                items.add(new TypedItem(22, 0));
            }
        }

        // Both related lists use row type 13, so a book page can show two such rows. The KT list
        // is considered only on book pages, and a null or empty list adds nothing.
        if ((courseDetail.getLessonseInfo().getRelateCourses() != null) && (!courseDetail.getLessonseInfo().getRelateCourses().isEmpty())) {
            items.add(new TypedItem(13, courseDetail.getLessonseInfo().getRelateCourses()));

        }

        if ((isBookDetail) && (courseDetail.getLessonseInfo().getRelateKTCourses() != null) && (!courseDetail.getLessonseInfo().getRelateKTCourses().isEmpty())) {
            items.add(new TypedItem(13, courseDetail.getLessonseInfo().getRelateKTCourses()));
        }
    }

    /**
     * The adapter gets the list built above. This fragment becomes the adapter's click listener
     * only when a summary cover URL exists, the same condition under which video row 23 was added.
     */
    private void setupAdapter() {
        adapter = new CourseDetailSubDetailAdapter(getActivity(), items);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        if (!StringUtil.isEmpty(courseDetail.getLessonseInfo().getSummaryVideoCoverUrl())) {
            adapter.setListener(this);
        }
    }

    /**
     * Handler for "JUMP_COURSE_DETAIL": the tapped course of either related-courses row. The
     * pages further back stay registered too, so only the resumed one opens it. A null entry is
     * caught and logged, so the tap does nothing.
     */
    @ReceiveEvents(name = {"JUMP_COURSE_DETAIL"})
    private void jumpCourseDetail(SimpleCourseRecommended recommededCourse) {
        if (!isResumed()) {
            return;
        }
        try {
            openCourse(recommededCourse.getId(), recommededCourse.getTitle(), null);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the loading bar, then posts a CourseStatusRequest for the id. A true reply opens
     * CourseStudyActivity, whose start method takes an int id, so the long is cast. A false reply
     * opens CourseDetailActivityV2 with the title. A null reply only hides the bar.
     */
    private void openCourse(final long courseId, final String title, final AdActionListener adAction) {
        loadingBar.show();
        postAction(new CourseStatusRequest(courseId), new RequestCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean response) {
                CourseDetailSubDetailFragment.this.loadingBar.hide();

                if (response == null) {
                    return;
                }

                if (response.booleanValue()) {
                    CourseStudyActivity.start(CourseDetailSubDetailFragment.this.getContext(), (int) courseId, false);
                } else {
                    CourseDetailActivityV2.start(CourseDetailSubDetailFragment.this.getActivity(), courseId, title);
                }
            }

            @Override
            public void onFail(RequestCallback.RequestError error) {
                // On failure the bar is hidden and the request error's message is shown to the
                // user.
                CourseDetailSubDetailFragment.this.loadingBar.hide();
                CourseDetailSubDetailFragment.this.showMessage(error.getMessage());
            }
        });
    }

    /**
     * Click from the adapter's video row. If the tracker is already following this view, the tap
     * is ignored so the running video is not restarted. Otherwise the tap logs an analytics event,
     * registers this fragment as video manager listener, and starts tracking the tapped view.
     * Tracking uses a detector built on the RecyclerView and a full-screen controller, and
     * playback continues in onVideoPrepared.
     */
    @Override
    public void onClick(View view) {
        if (VideoTracker.isTracking(getActivity(), view)) {
            return;
        }

        MobclickAgent.onEvent(getContext(), "COURSE_DETAIL_VIDEO_INTRODUCE_PLAY");

        VideoTracker.setVideoManagerListener((VideoManagerListener) this);
        VideoTracker.with((Fragment) this)
                .trackView(view)
                .detector(new VideoDetector(this.recyclerView))
                .controller(new FullScreenControllerFactory())
                .listener(this);
    }

    /**
     * Start and the other playback events below need no handling here; only preparation and
     * visible-ratio changes drive the player.
     */
    @Override
    public void onVideoStart(VideoPlayerTracker videoPlayerTracker) {
    }

    /**
     * Playback always starts with sound: a muted tracker is unmuted before start.
     */
    @Override
    public void onVideoPrepared(VideoPlayerTracker videoPlayerTracker) {
        if (videoPlayerTracker.isMuted()) {
            videoPlayerTracker.unmute();
        }
        videoPlayerTracker.start();
    }

    @Override
    public void onVisibleRatioChanged(float currentVisibleRatio, VideoPlayerTracker videoPlayerTracker) {
        Log.d("CourseDetailSubDetailFr", "可见区域 v = " + currentVisibleRatio);
        // Outside full screen, pause once at most half of the player is visible
        if (!videoPlayerTracker.getVideoManager().getVideoPlayerView().isFullScreen()) {
            // For example, a ratio of 0.5 pauses and 0.51 resumes. In full screen the ratio is
            // ignored altogether.
            if (currentVisibleRatio <= 0.5D) {
                videoPlayerTracker.pause();
            } else {
                videoPlayerTracker.resume();
            }
        }
    }

    @Override
    public void onVideoProgress(VideoPlayerTracker videoPlayerTracker, int s) {
    }

    @Override
    public void onBufferingUpdate(VideoPlayerTracker videoPlayerTracker, int percent) {
    }

    @Override
    public void onVideoPause(VideoPlayerTracker videoPlayerTracker) {
    }

    @Override
    public void onVideoSeek(VideoPlayerTracker videoPlayerTracker, int seekedS) {
    }

    public void onVideoRangeChanged(VideoPlayerTracker videoPlayerTracker, int rangedStartS, int rangedEndS) {
    }

    @Override
    public void onVideoStop(VideoPlayerTracker videoPlayerTracker) {
    }

    @Override
    public void onVideoComplete(VideoPlayerTracker videoPlayerTracker) {
    }

    @Override
    public void onVideoError(VideoPlayerTracker videoPlayerTracker) {
    }

    @Override
    public void onVideoRelease(VideoPlayerTracker videoPlayerTracker) {
    }

    /**
     * The base class's visibility handling runs first. Becoming visible only logs. Becoming hidden
     * while a video is tracked or playing stops tracking, so the player does not keep running on a
     * page the user has left.
     */
    @Override
    protected void trackPageVisibility(boolean isVisibleToUser) {
        super.trackPageVisibility(isVisibleToUser);

        if (isVisibleToUser) {
            Log.d("CourseDetailSubDetailFr", "isVisibleToUser = true");
        } else if ((VideoTracker.isTracking(getActivity())) || (VideoTracker.isPlaying(getActivity()))) {
            VideoTracker.stopTracking();
        }
    }
}
