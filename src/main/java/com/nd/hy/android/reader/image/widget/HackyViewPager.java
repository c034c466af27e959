/*
 * Extends ViewPager so that taps reported through the photo view attacher turn pages. Taps in the
 * left or top band go back one page, and taps in the right or bottom band go forward one page.
 * Other taps go to the reader listener registered under appId. Band sizes are computed once, from
 * the measured size after the first layout. Touch interception swallows IllegalArgumentException
 * from the base class.
 */
package com.nd.hy.android.reader.image.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.viewpager.widget.ViewPager;

import com.nd.hy.android.reader.core.ReaderListenerRegistry;
import com.nd.hy.android.reader.image.widget.photoview.PhotoViewAttacher;

public class HackyViewPager extends ViewPager implements PhotoViewAttacher.OnViewTapListener {

    private String appId;

    private boolean tapEnabled = true;

    private int edgeWidth;

    private int edgeHeight;

    public HackyViewPager(Context context) {
        super(context);
        init();
    }

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void init() {
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Runs once after the first layout, when measured sizes exist, and then removes
                // itself. Below API 16 the older removal name is needed.
                updateEdges();
                //删除监听
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
    }

    private void updateEdges() {
        int w = this.getMeasuredWidth();
        int h = this.getMeasuredHeight();
        edgeWidth = computeEdge(w);
        edgeHeight = computeEdge(h);
    }

    private int computeEdge(int size) {
        // For non-negative sizes both steps end at size/5: 1080 gives 216, and 50 gives 100, which
        // is then capped to 10.
        int edge = size < 100 ? 100 : size;
        edge = edge > size/5? size/5: edge;
        return edge;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        try {
            return super.onInterceptTouchEvent(event);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            // Returning false leaves the gesture with the child views.
            return false;
        }
    }

    @Override
    public void onViewTap(View view, float x, float y) {
        if (!tapEnabled) {
            return;
        }
        // The bands are tested left, right, top, then bottom. ViewPager clamps the index, so going
        // back from page 0 stays on page 0.
        if (x < edgeWidth) {
            setCurrentItem(getCurrentItem() - 1);
        } else if (x > this.getWidth() - edgeWidth) {
            setCurrentItem(getCurrentItem() + 1);
        } else if (y < edgeHeight) {
            setCurrentItem(getCurrentItem() - 1);
        } else if (y > this.getHeight() - edgeHeight) {
            setCurrentItem(getCurrentItem() + 1);
        } else {
            ReaderListenerRegistry.get(appId).onGestureSingleTapUp(null);
        }
    }
}
