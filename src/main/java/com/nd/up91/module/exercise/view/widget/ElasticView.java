package com.nd.up91.module.exercise.view.widget;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/** One item of the header or footer bar: a view that takes its share of the bar's width. */
public class ElasticView extends FrameLayout {
    private int order;

    public ElasticView(Context context) {
        super(context);
    }

    public ElasticView(Context context, View content) {
        super(context);
        addView(content);
    }

    /** Position among the bar's items when the bar orders them itself. */
    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }
}
