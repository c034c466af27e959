package com.up91.android.exercise.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/** The scrolling list of a question page (body, options, analysis and notes as header/footer). */
public class DisableListView extends ListView {

    public DisableListView(Context context) {
        super(context);
    }

    public DisableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
