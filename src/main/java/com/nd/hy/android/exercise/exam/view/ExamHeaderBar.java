package com.nd.hy.android.exercise.exam.view;

import android.content.Context;
import android.view.View;

import com.nd.up91.module.exercise.view.widget.ExerciseHeaderBar;

/** The exam's title bar: the strategy may give its own title view (e.g. with the remaining time). */
public class ExamHeaderBar extends ExerciseHeaderBar {

    public ExamHeaderBar(Context context) {
        super(context);
    }

    public void setBarTitleView(View view) {
        if (view != null) {
            titleContainer.removeAllViews();
            titleContainer.addView(view);
        }
    }
}
