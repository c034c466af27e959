package com.nd.android.bk.video.detector;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import com.nd.android.bk.video.tracker.VideoPlayerTracker;

/**
 * Watches the scrolling list that holds a tracked view: on each scroll or layout the tracker lays its
 * player over the view again and learns how much of it still shows inside the list.
 */
public class VideoDetector {

    private final View scrollView;
    private VideoPlayerTracker tracker;
    private final ViewTreeObserver.OnScrollChangedListener scrollListener = this::onChanged;
    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = this::onChanged;

    public VideoDetector(View scrollView) {
        this.scrollView = scrollView;
    }

    public void attach(VideoPlayerTracker tracker) {
        this.tracker = tracker;
        ViewTreeObserver observer = scrollView.getViewTreeObserver();
        observer.addOnScrollChangedListener(scrollListener);
        observer.addOnGlobalLayoutListener(layoutListener);
    }

    public void detach() {
        ViewTreeObserver observer = scrollView.getViewTreeObserver();
        observer.removeOnScrollChangedListener(scrollListener);
        observer.removeOnGlobalLayoutListener(layoutListener);
        tracker = null;
    }

    private void onChanged() {
        if (tracker != null) {
            tracker.onTrackedViewMoved();
        }
    }

    /** The share (0 to 1) of the view's height that shows inside the list; 0 once it left the list. */
    public float getVisibleRatio(View view) {
        if (view.getHeight() == 0 || !view.isAttachedToWindow() || !isInList(view)) {
            return 0f;
        }
        Rect list = new Rect();
        Rect item = new Rect();
        if (!scrollView.getGlobalVisibleRect(list) || !view.getGlobalVisibleRect(item) || !item.intersect(list)) {
            return 0f;
        }
        return (float) item.height() / view.getHeight();
    }

    private boolean isInList(View view) {
        for (Object parent = view.getParent(); parent instanceof View; parent = ((View) parent).getParent()) {
            if (parent == scrollView) {
                return true;
            }
        }
        return false;
    }
}
