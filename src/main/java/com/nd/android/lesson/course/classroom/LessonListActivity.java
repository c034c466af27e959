package com.nd.android.lesson.course.classroom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.nd.hy.android.hermes.assist.view.base.AssistSingleFragmentActivity;

/** 课堂: the full course list (lectures with their live classes and ads) on its own screen. */
public class LessonListActivity extends AssistSingleFragmentActivity<LessonListFragment> {

    public static void start(Context context) {
        Intent intent = new Intent(context, LessonListActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected LessonListFragment createFragment() {
        return LessonListFragment.newInstance();
    }
}
