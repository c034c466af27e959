/*
 * Hosts a MockExerciseFragment built from the bundle under the "EXERCISE_ACTIVITY_INTENT" extra,
 * in the fragment_container of activity_exercise. A fresh back press is posted as a "KEYCODE_BACK"
 * event on EventBus and consumed instead of using default handling. Configuration changes go to
 * VideoTracker only while it tracks this activity.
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
import com.up91.android.exercise.view.fragment.MockExerciseFragment;

/**
 * 模拟练习界面
 *
 */
public class MockExerciseActivty extends AssistActivity
{
    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_exercise;
    }

    @Override
    protected void afterCreate(Bundle bundle)
    {
        // The nested bundle goes unchanged into the fragment factory, whether or not the extra is
        // present.
        Bundle bd = getIntent().getBundleExtra("EXERCISE_ACTIVITY_INTENT");
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        MockExerciseFragment fragment = MockExerciseFragment.newInstance(bd);
        transaction.add(R.id.fragment_container, fragment);
        transaction.commit();
    }

    /**
     * 添加对于退出的监听
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Only the first down event is intercepted. Repeats and other keys fall through to the
        // default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0)
        {
            EventBus.post("KEYCODE_BACK");
            // Consuming the event keeps the default back action from running.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // Forwards the change only while tracking is active.
        if (VideoTracker.isTracking(this)) {
            VideoTracker.onConfigurationChanged(this, newConfig);
        }
    }
}
