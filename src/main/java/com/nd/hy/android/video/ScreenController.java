package com.nd.hy.android.video;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import java.lang.ref.WeakReference;

/**
 * The player's hold on the screen that shows it: its orientation, its fragments and its context.
 * The target is held weakly, so the player never keeps a closed screen alive.
 */
public abstract class ScreenController<T> {

    protected final WeakReference<T> targetRef;

    public ScreenController(T target) {
        targetRef = new WeakReference<>(target);
    }

    public abstract void setLandscape(boolean landscape);

    public abstract FragmentManager getFragmentManager();

    public abstract Context getContext();

    public abstract boolean isLandscape();

    /** The player is left: it is released. */
    public void onExit(PlaybackCallback cb) {
        cb.release();
    }
}
