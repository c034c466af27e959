package com.hy.up91.android.edu.view.stickylist;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/** The list of the history screen, whose section headers stay at the top while scrolled (none are given yet). */
public class StickyListHeadersListView extends ListView {

    public StickyListHeadersListView(Context context) {
        super(context);
    }

    public StickyListHeadersListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
