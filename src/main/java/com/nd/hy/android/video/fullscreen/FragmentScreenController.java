/*
 * Controls screen orientation and exit for a FragmentActivity obtained through the base class's
 * targetRef. Each method reaches the activity through targetRef.get() inside a try/catch. If that
 * lookup or the activity call fails, for example with a NullPointerException when get() returns
 * null, the exception is swallowed. The method then does nothing, or returns null or false,
 * instead of throwing to the player code.
 */
package com.nd.hy.android.video.fullscreen;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.nd.hy.android.video.PlaybackCallback;
import com.nd.hy.android.video.ScreenController;

/**
 * FragmentScreenController.
 *
 */
public class FragmentScreenController extends ScreenController<FragmentActivity> {

    public FragmentScreenController(FragmentActivity fragmentActivity) {
        super(fragmentActivity);
    }

    @Override
    public void setLandscape(boolean landscape) {
        try {
            if (landscape) {
                targetRef.get().
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                targetRef.get().
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (Exception e) {
            // nothing
        }
    }

    @Override
    public FragmentManager getFragmentManager() {
        try {
            return targetRef.get().
                    getSupportFragmentManager();
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public Context getContext() {
        try {
            return targetRef.get();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Reads the orientation from the current resource configuration rather than from what
     * setLandscape last requested, and reports false when the activity cannot be reached.
     */
    @Override
    public boolean isLandscape() {
        try {
            return targetRef.get().
                    getResources().
                    getConfiguration().
                    orientation == Configuration.ORIENTATION_LANDSCAPE;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void onExit(PlaybackCallback cb) {
        // The base class handles the callback first; only then is the activity finished, and a
        // failed finish is ignored.
        super.onExit(cb);
        try {
            targetRef.get().finish();
        } catch (Exception e) {
            // nothing
        }
    }
}
