package com.hy.up91.android.edu.view.base;

/** The fragments that the profile's menu opens (see MenuFragmentFactory). */
public enum MenuFragmentTag {
    /** The user's courses, with the downloaded ones that play offline. */
    OffLineCourseFragment
}
