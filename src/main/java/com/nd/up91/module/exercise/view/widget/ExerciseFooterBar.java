/*
 * Stacks two rows in a frame and shows one at a time: the front row by default, and the back row
 * only when showLastPageBar is called while back items exist and check mode is off. Callers fill
 * the rows through the setters, then pick a row for each page. Entering check mode pins the front
 * row for the rest of the bar's life, since nothing in this class clears the flag.
 */
package com.nd.up91.module.exercise.view.widget;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.nd.hy.android.exercise.R;

import java.util.List;

/**
 * The bar under the paper. The front items show on every page; the back items (e.g. submit) replace
 * them on the last page, unless the paper is being checked.
 */
public class ExerciseFooterBar extends FrameLayout {
    private final LinearLayout frontContent;
    private final LinearLayout backContent;
    /**
     * Set from whether the last back list was non-empty; setHasBackView can override it without
     * touching the row's children.
     */
    private boolean hasBackView;
    /**
     * Only ever set to true, never back to false.
     */
    private boolean checkMode;

    public ExerciseFooterBar(Context context) {
        super(context);
        setBackgroundResource(R.color.exercise_footer_bg);
        frontContent = new LinearLayout(context);
        backContent = new LinearLayout(context);
        addView(frontContent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(backContent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Hidden at start, so a new bar shows only the front row.
        backContent.setVisibility(GONE);
    }

    private static void fill(LinearLayout content, List<ElasticView> views) {
        content.removeAllViews();
        if (views != null) {
            for (ElasticView view : views) {
                // Zero width with weight 1 splits the row evenly, so three items each get a third
                // of the width.
                content.addView(view, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            }
        }
    }

    public void setFrontContentElasticViews(List<ElasticView> views) {
        fill(frontContent, views);
    }

    public void setBackContentElasticViews(List<ElasticView> views) {
        fill(backContent, views);
        hasBackView = views != null && !views.isEmpty();
    }

    public void setHasBackView(boolean hasBackView) {
        this.hasBackView = hasBackView;
    }

    public void showNormalBar() {
        frontContent.setVisibility(VISIBLE);
        backContent.setVisibility(GONE);
    }

    public void showLastPageBar() {
        // Falls back to the front row instead of showing an empty back row, or showing back items
        // such as submit while checking.
        if (!hasBackView || checkMode) {
            showNormalBar();
            return;
        }
        frontContent.setVisibility(GONE);
        backContent.setVisibility(VISIBLE);
    }

    /** The paper is being checked: only the front items show from now on. */
    public void showCheckedState() {
        checkMode = true;
        showNormalBar();
    }

    public void enterCheckMode() {
        showCheckedState();
    }
}
