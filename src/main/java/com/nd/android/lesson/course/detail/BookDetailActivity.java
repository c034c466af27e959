/*
 * Hosts a single CourseDetailFragment for one course. The start method passes the course id and
 * title as intent extras. Configuration changes are forwarded to VideoTracker while video tracking
 * is active on this activity.
 */
package com.nd.android.lesson.course.detail;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.nd.android.bk.video.tracker.VideoTracker;
import com.nd.hy.android.hermes.assist.view.base.AssistSingleFragmentActivity;

public class BookDetailActivity extends AssistSingleFragmentActivity {

    private CourseDetailFragment detailFragment;

    /**
     * FLAG_ACTIVITY_NEW_TASK allows this to be called with a context that is not an activity.
     */
    public static void start(Context context, long courseId, String courseTitle) {
        Bundle bundle = new Bundle();
        bundle.putLong("COURSE_ID", courseId);
        bundle.putString("course_title", courseTitle);
        Intent intent = new Intent(context, BookDetailActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected Fragment createFragment() {
        // Reuses a fragment already registered under the tag, as happens after recreation. In both
        // cases the fragment gets the current intent extras as its arguments.
        detailFragment = (CourseDetailFragment) getSupportFragmentManager().findFragmentByTag(getFragmentTag());
        if (detailFragment == null) {
            detailFragment = CourseDetailFragment.newInstance();
        }
        detailFragment.setArguments(getIntent().getExtras());
        return detailFragment;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (VideoTracker.isTracking(this)) {
            VideoTracker.onConfigurationChanged(this, newConfig);
        }
    }
}
