/*
 * Opens the single-fragment screen for the user's courses and hands the starting intent's extras,
 * including entry_type, to the fragment as its arguments. start builds the intent, and
 * createFragment either reuses the fragment already registered under getFragmentTag or makes a new
 * one.
 */
package com.nd.android.lesson.course.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.nd.hy.android.hermes.assist.view.base.AssistSingleFragmentActivity;

/**
 * 我的课程
 */
public class MyCourseActivity extends AssistSingleFragmentActivity {

    private int entryType = 0;

    /**
     * Starts the screen with entry type 0.
     */
    public static void start(Context context) {
        start(context, 0);
    }

    public static void start(Context ctx, int entryType) {
        Intent intent = new Intent(ctx, MyCourseActivity.class);
        intent.putExtra("entry_type", entryType);
        ctx.startActivity(intent);
    }

    @Override
    protected Fragment createFragment() {
        // Looks up a fragment already attached under the same tag and casts it to
        // MyCoursesFragment. Arguments are set only on a newly created fragment, so a reused one
        // keeps the arguments it already has.
        Fragment fragment = (MyCoursesFragment) getSupportFragmentManager().findFragmentByTag(getFragmentTag());
        if (fragment == null) {
            fragment = MyCoursesFragment.newInstance();
            Bundle data = getIntent().getExtras();
            fragment.setArguments(data);
        }
        return fragment;
    }

    @Override
    protected String getFragmentTag() {
        // The tag is built from the entryType field, for example "entry_type_0" for the initial
        // value 0.
        return "entry_type_" + entryType;
    }

}
