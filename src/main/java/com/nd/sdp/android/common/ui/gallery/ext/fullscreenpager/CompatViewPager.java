package com.nd.sdp.android.common.ui.gallery.ext.fullscreenpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/** The gallery's pager: tells its owner when an adapter is set, and survives the zoom views' touch quirks. */
public class CompatViewPager extends ViewPager {
    private OnAdapterChange onAdapterChange;

    public interface OnAdapterChange {
        void onAdapterChange(PagerAdapter pagerAdapter);
    }

    public CompatViewPager(Context context) {
        super(context);
    }

    public CompatViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnAdapterChange(OnAdapterChange onAdapterChange) {
        this.onAdapterChange = onAdapterChange;
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        if (onAdapterChange != null) {
            onAdapterChange.onAdapterChange(adapter);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A zooming page can hand the pager pointer indexes it no longer knows.
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
