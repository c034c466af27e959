/*
 * Backs a fixed two-page pager: page 0 shows the evaluation analysis and page 1 the race ranking,
 * each as a new fragment built whenever the pager asks for it.
 */
package com.up91.android.exercise.view.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.up91.android.exercise.view.fragment.EvaluationAnalysysFragment;
import com.up91.android.exercise.view.fragment.RaceRankFragment;

public class EvaluationRusultAdapter extends FragmentStatePagerAdapter{

    public int selectedTab = 0;
    public EvaluationRusultAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position){
            case 0:
                return new EvaluationAnalysysFragment();
            case 1:
                return new RaceRankFragment();
            // Positions past 1 are not requested, since getCount is 2.
            default:
                return null;

        }
    }

    @Override
    public int getCount() {
        return 2;
    }
}
