/*
 * Abstract base for exercise screens that share the activity_exercise layout. onSetup turns on
 * keep-screen-on when a cached setting for the current user key and course id asks for it.
 * Subclasses implement afterCreate and put their content in through addFragment. Key presses first
 * force portrait: outside portrait, any key only requests portrait and is consumed. In portrait, a
 * fresh back press is posted as a "KEYCODE_BACK" event on EventBus instead of using default
 * handling. Configuration changes are forwarded to VideoTracker while it tracks this activity.
 */
package com.up91.android.exercise.view.activity;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;

import androidx.fragment.app.FragmentTransaction;

import com.nd.android.bk.video.tracker.VideoTracker;
import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.AssistSession;
import com.nd.hy.android.hermes.assist.cache.PersonalInfoCache;
import com.nd.hy.android.hermes.assist.model.SettingInfo;
import com.nd.hy.android.hermes.assist.view.base.AssistActivity;
import com.nd.hy.android.hermes.assist.view.base.AssistFragment;
import com.up91.android.exercise.R;

public abstract class ExerciseBaseActivity extends AssistActivity
{

    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_exercise;
    }

    @Override
    protected void onSetup(Bundle bundle)
    {
        super.onSetup(bundle);

        //设置中开启屏幕常亮时，练习过程中保持屏幕常亮
		SettingInfo settingInfo = PersonalInfoCache.loadInfo("CACHE_IS_REMIDE_LIVE" + AssistModule.INSTANCE.getUserState().getUserKey() + AssistSession.getInstance().getCourseId());
        // With no cached setting the window flag is left unset.
        if (settingInfo != null && settingInfo.isScreenOn()) {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    protected abstract void afterCreate(Bundle bundle);

    /**
     * Adds without a back stack entry. Calling it again adds another fragment to the same
     * container.
     */
    protected void addFragment(AssistFragment fragment)
    {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.fragment_container, fragment);
        transaction.commit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Checked before the back key, so outside portrait even a back press only rotates the
        // screen.
        if (this.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT)
        {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            return true;
        }
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0)
        {
            // Posted instead of finishing. Returning true suppresses the default back behaviour.
            EventBus.post("KEYCODE_BACK");
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        return super.onTouchEvent(event);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // Forwards the change only while a video is being tracked.
        if (VideoTracker.isTracking(this)) {
            VideoTracker.onConfigurationChanged(this, newConfig);
        }
    }
}
