/*
 * A ViewPager that can page through an advertisement adapter on its own, driven by a Handler bound
 * to the looper of the thread that builds the view.
 */
package com.up91.android.exercise.view.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

import com.up91.android.exercise.view.adapter.AdvertisementAdapter;

public class AdViewPager extends ViewPager {
    private Context context;
    private AdvertisementAdapter adapter;
    private int currentPage = 0;

    public AdViewPager(Context context) {
        super(context);
        this.context = context;
    }

    public AdViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Each message moves one page forward and wraps, so with 3 pages it goes 0, 1, 2, 0; sending
     * message 0 again after 2000 ms keeps the cycle going once one message has been sent.
     */
    private Handler autoScrollHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            currentPage = (currentPage + 1) % adapter.getCount();
            setCurrentItem(currentPage);
            autoScrollHandler.sendEmptyMessageDelayed(0, 2000);
        }
    };

}
