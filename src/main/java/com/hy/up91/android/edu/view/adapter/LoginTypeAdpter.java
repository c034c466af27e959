/*
 * Serves a prebuilt list of login fragments as pager pages. FragmentStatePagerAdapter may destroy
 * off-screen fragments and restore their saved state later.
 */
package com.hy.up91.android.edu.view.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.hy.up91.android.edu.view.fragment.BaseLoginFragment;

import java.util.List;

public class LoginTypeAdpter extends FragmentStatePagerAdapter {

    private List<BaseLoginFragment> fragments;

    public LoginTypeAdpter(FragmentManager fm, List<BaseLoginFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // The count is fixed at two, so the list needs at least two fragments, and any further
        // entries are never shown.
        return 2;
    }
}
