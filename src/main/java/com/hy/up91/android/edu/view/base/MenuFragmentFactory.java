/*
 * Maps a menu tag to the fragment that shows it.
 */
package com.hy.up91.android.edu.view.base;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.nd.android.lesson.course.mine.MyCoursesFragment;

/** Builds the fragment of a menu entry, with the given arguments. */
public class MenuFragmentFactory {

    /**
     * The tag must not be null, since a switch on a null enum throws; the one constant and default
     * share a branch, so every tag yields MyCoursesFragment.
     */
    public static Fragment create(MenuFragmentTag tag, Bundle args) {
        Fragment fragment;
        switch (tag) {
            case OffLineCourseFragment:
            default:
                fragment = MyCoursesFragment.newInstance();
                break;
        }
        // A null args becomes an empty Bundle, so the fragment always has arguments to read.
        fragment.setArguments(args != null ? args : new Bundle());
        return fragment;
    }
}
