/*
 * Shows a course's summary video cover in a 16:9 image view and tags that view with tracking info
 * for the summary video URL. The view is found once in initView, and bindData fills it. Clicks on
 * the cover are forwarded to the listener given to the constructor, and only when that listener is
 * non-null.
 */
package com.nd.android.lesson.course.detail.viewholder;

import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.nd.android.bk.video.tracker.VideoTrackInfo;
import com.nd.android.bk.video.videomanager.player.RatioImageView;
import com.nd.android.lesson.R;
import com.nd.android.lesson.model.CourseInfo;
import com.nd.hy.android.hermes.assist.listener.ClickListener;
import com.nd.hy.android.hermes.assist.view.holder.AbsViewHolder;
import com.nd.hy.android.hermes.frame.base.AppContextHolder;

public class SubDetailVideoIntroViewHolder extends AbsViewHolder<CourseInfo> {

    /**
     * Click target for the cover. When it is null, no click listener is ever attached to the
     * cover.
     */
    private ClickListener listener;

    public SubDetailVideoIntroViewHolder(View view,
                                         ClickListener listener) {
        super(view);
        this.listener = listener;
    }

    /**
     * Holds the view_tracker image. It is assigned in initView, so bindData expects initView to
     * have run first.
     */
    private RatioImageView cover;

    @Override
    protected void initView(View root) {
        cover = (RatioImageView) root.findViewById(R.id.view_tracker);
    }

    @Override
    public void bindData(CourseInfo data, int dataPosition) {
        if (listener != null) {
            // The lambda goes through onCoverClicked, which reads the listener field when the
            // click happens, not when bindData runs.
            cover.setOnClickListener(v -> onCoverClicked(v));
        }
        // Fixes the image to a 16:9 width-to-height ratio before the cover is loaded into it.
        cover.setRatio(16, 9);
        Glide.with(AppContextHolder.getAppContext())
                .load(data.getSummaryVideoCoverUrl())
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .crossFade()
                .into(cover);
        // Stores the summary video URL under tag_tracker_view as a VideoTrackInfo, so code that
        // looks up that tag key on the view can find which video this cover belongs to.
        cover.setTag(R.id.tag_tracker_view, new VideoTrackInfo(data.getSummaryVideoUrl()));
    }

    private void onCoverClicked(View v) {
        listener.onClick(v);
    }

}
