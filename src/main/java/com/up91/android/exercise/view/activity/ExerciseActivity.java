/*
 * Hosts an ExerciseFragment built from the bundle stored under the "EXERCISE_ACTIVITY_INTENT"
 * extra, inside the fragment_container of activity_exercise. A fresh back press is not handled by
 * the activity. It is posted as a "KEYCODE_BACK" event on EventBus and consumed. Configuration
 * changes are passed to VideoTracker only while it is tracking this activity.
 */
package com.up91.android.exercise.view.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentTransaction;

import com.nd.android.bk.video.tracker.VideoTracker;
import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.hermes.assist.view.base.AssistActivity;
import com.up91.android.exercise.R;
import com.up91.android.exercise.view.fragment.ExerciseFragment;

public class ExerciseActivity extends AssistActivity
{
    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_exercise;
    }

    @Override
    protected void afterCreate(Bundle bundle)
    {
        // The nested bundle is passed as-is to the fragment factory, even when the extra is
        // absent.
        Bundle bd = getIntent().getBundleExtra("EXERCISE_ACTIVITY_INTENT");
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        ExerciseFragment fragment = ExerciseFragment.newInstance(bd);
        transaction.add(R.id.fragment_container, fragment);
        transaction.commit();
    }

    /**
     * 添加对于退出的监听
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Only the first down event of a press is intercepted. Auto-repeats and other keys go to
        // the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0)
        {
            EventBus.post("KEYCODE_BACK");
            // Returning true suppresses the default back behaviour.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // Forwards the change only while a video is being tracked here.
        if (VideoTracker.isTracking(this)) {
            VideoTracker.onConfigurationChanged(this, newConfig);
        }
    }
}
