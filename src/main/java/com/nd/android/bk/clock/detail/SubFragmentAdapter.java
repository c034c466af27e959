/*
 * Serves a fixed list of fragments to a ViewPager by position through FragmentStatePagerAdapter;
 * the count and each page come straight from the list, which must not be null.
 */
package com.nd.android.bk.clock.detail;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

public class SubFragmentAdapter extends FragmentStatePagerAdapter {

    private List<Fragment> fragments;

    public SubFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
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
