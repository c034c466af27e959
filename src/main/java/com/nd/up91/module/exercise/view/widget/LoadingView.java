/*
 * One view switched between two modes by its setters. setWait shows the spinner and turns clicks
 * off, while setText hides the spinner and makes the view clickable so that a listener set by the
 * caller can react. Both setters make the view visible, and neither hides it.
 */
package com.nd.up91.module.exercise.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** Shows a spinner with a waiting text, or (after a failure) only a text the user taps to retry. */
public class LoadingView extends LinearLayout {
    private final ProgressBar progressBar;
    private final TextView textView;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        progressBar = new ProgressBar(context);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setWait(String text) {
        setVisibility(VISIBLE);
        setClickable(false);
        progressBar.setVisibility(VISIBLE);
        textView.setText(text);
    }

    public void setText(String text) {
        setVisibility(VISIBLE);
        setClickable(true);
        // GONE rather than INVISIBLE, so the text moves up into the spinner's place.
        progressBar.setVisibility(GONE);
        textView.setText(text);
    }
}
