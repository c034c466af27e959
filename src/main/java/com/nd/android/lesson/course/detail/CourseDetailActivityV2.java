/*
 * Shows course details by placing a CourseDetailFragment in the fl_course_detail container. The
 * course id, title, package id and an optional GuideVo reach it as intent extras. A back press
 * first leaves full-screen video, then defers to the fragment's own goBack. Configuration changes
 * reach VideoTracker while it is tracking.
 */
package com.nd.android.lesson.course.detail;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.nd.android.bk.video.tracker.VideoTracker;
import com.nd.android.lesson.R;
import com.nd.android.lesson.model.GuideVo;
import com.nd.hy.android.hermes.assist.view.base.AssistActivity;

/**
 * 功能：课程详情页V2
 */
public class CourseDetailActivityV2 extends AssistActivity {

    private CourseDetailFragment detailFragment;

    public CourseDetailActivityV2() {

    }

    /**
     * Shorthand that passes package id 0 and no GuideVo.
     */
    public static void start(Context context, long id, String title) {
        CourseDetailActivityV2.start(context, id, title, 0, null);
    }

    public static void start(Context context, long id, String title, int packageId, GuideVo addToGroupGuideVo) {
        Bundle bundle = new Bundle();
        bundle.putLong("COURSE_ID", id);
        bundle.putString("course_title", title);
        bundle.putInt("COURSE_PACKAGE_ID", packageId);
        bundle.putSerializable("ADD_GROUP_GUID_VO", addToGroupGuideVo);
        Intent intent = new Intent(context, CourseDetailActivityV2.class);
        // CLEAR_TOP makes Android finish the activities above an existing instance of this
        // activity in the task instead of stacking a new one on them. NEW_TASK allows a context
        // that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_course_detail_v2;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // After recreation the fragment manager has already restored the fragment into the
        // container. A new fragment is created and committed only when none is found; otherwise
        // the restored one would be replaced and its state lost.
        detailFragment = (CourseDetailFragment) getSupportFragmentManager().findFragmentById(R.id.fl_course_detail);
        if (detailFragment == null) {
            detailFragment = CourseDetailFragment.newInstance();
            detailFragment.setArguments(getIntent().getExtras());
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.fl_course_detail, detailFragment);
            fragmentTransaction.commit();
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed runs only when no fragment is held. With a fragment, closing the
        // activity is left to its goBack.
        if (detailFragment != null) {
            if (VideoTracker.isTracking(this) && VideoTracker.getVideoManager(this).isFullScreen()) {
                VideoTracker.getVideoManager(this).exitFullScreen();
            } else {
                detailFragment.goBack();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (VideoTracker.isTracking(this)) {
            VideoTracker.onConfigurationChanged(this, newConfig);
        }
    }
}
