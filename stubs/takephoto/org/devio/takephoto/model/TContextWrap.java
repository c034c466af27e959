package org.devio.takephoto.model;

import android.app.Activity;

import androidx.fragment.app.Fragment;

/** Stand-in for TakePhoto (org.devio.takephoto): the activity or fragment that asks for pictures and permissions. */
public class TContextWrap {
    private final Activity activity;
    private final Fragment fragment;

    private TContextWrap(Activity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    public static TContextWrap of(Fragment fragment) {
        return new TContextWrap(fragment.getActivity(), fragment);
    }

    public Activity getActivity() {
        return activity;
    }

    public Fragment getFragment() {
        return fragment;
    }
}
