/*
 * Serves a list of fragments as pager pages, where page n is the list's element n.
 */
package com.nd.android.lesson.view.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class RecordFragmentAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments = new ArrayList<>();

    public RecordFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        // The caller's list replaces the empty default and is kept by reference, so the page count
        // follows its size.
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
