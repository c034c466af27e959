package com.nd.android.lesson.view.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.gensee.view.GSDocViewGx;

/** The class document view of the live and recorded players. */
public class CustomGsDocView extends GSDocViewGx {

    public CustomGsDocView(Context context) {
        super(context);
    }

    public CustomGsDocView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
