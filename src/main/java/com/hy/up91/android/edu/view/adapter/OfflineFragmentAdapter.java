/*
 * Pages over a list of fragments given by the caller. A position past the end yields null, and
 * POSITION_NONE makes every notifyDataSetChanged drop and recreate all pages.
 */
package com.hy.up91.android.edu.view.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class OfflineFragmentAdapter extends FragmentStatePagerAdapter {

    /**
     * The constructor replaces this empty list with the caller's list, which is used as is.
     */
    private List<Fragment> fragments = new ArrayList<>();

    public OfflineFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        if (position >= fragments.size()) {
            return null;
        }
        return fragments.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
