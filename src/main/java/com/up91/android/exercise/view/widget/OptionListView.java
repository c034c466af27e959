package com.up91.android.exercise.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/** A list inside a scrolling page: it takes the height of all its rows instead of scrolling itself. */
public class OptionListView extends ListView {

    public OptionListView(Context context) {
        super(context);
    }

    public OptionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
