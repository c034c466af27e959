/*
 * Pages a fixed list of prebuilt views through a ViewPager. Each view is attached to the container
 * when its page is needed and detached when it is dropped, and the view itself serves as the page
 * key. setPages must run before the pager asks for the count.
 */
package com.hy.up91.android.edu.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class GuideAdapter extends PagerAdapter {
    private Context context;
    private List<View> pages;

    public GuideAdapter(Context context) {
        this.context = context;
    }

    public void setPages(List<View> pages) {
        this.pages = pages;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // The default PagerAdapter answer treats every page as unchanged, so calling setPages
        // again does not make the pager rebuild pages it already shows.
        return super.getItemPosition(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(pages.get(position));
        return pages.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(pages.get(position));
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view ==object;
    }
}
