package com.up91.android.exercise.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/** The answer card's grid inside a list: it takes the height of all its rows instead of scrolling. */
public class AnswerCarGridView extends GridView {

    public AnswerCarGridView(Context context) {
        super(context);
    }

    public AnswerCarGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
