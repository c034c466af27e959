/*
 * Supplies the two pages of a paper evaluation result pager: page 0 is an analysis fragment and
 * page 1 a rank fragment. Each page is either the mock exam race variant or the ordinary paper
 * variant, depending on whether the constructor's bundle has a "SIMULATE_EXAM" key. That same
 * bundle becomes the arguments of every fragment created.
 */
package com.up91.android.exercise.view.adapter;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.up91.android.exercise.mock.evaluation.MockExamEvaluationAnalysysFragment;
import com.up91.android.exercise.mock.evaluation.MockExamRankFragment;
import com.up91.android.exercise.view.fragment.PaperEvaluationAnalysysFragment;
import com.up91.android.exercise.view.fragment.PaperRankFragment;

/**
 * 判断是否是模考大赛的FragmentStatePagerAdapter
 */
public class PaperEvaluationRusultAdapter extends FragmentStatePagerAdapter {
    private boolean isSimulateExam;
    private Bundle arguments;

    public PaperEvaluationRusultAdapter(FragmentManager fm, Bundle saveBundle) {
        super(fm);
        this.arguments = saveBundle;
        //判断是否是模考大赛
        this.isSimulateExam = (saveBundle != null && saveBundle.containsKey("SIMULATE_EXAM"));
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        switch (position) {
            case 0:
                if (isSimulateExam) {
                    fragment = new MockExamEvaluationAnalysysFragment();
                } else {
                    fragment = new PaperEvaluationAnalysysFragment();
                }
                break;
            case 1: {
                if (isSimulateExam) {
                    fragment = new MockExamRankFragment();
                } else {
                    fragment = new PaperRankFragment();
                }
            }
            break;
        }

        // Both pages share the same Bundle instance as their arguments.
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public Parcelable saveState() {
        // Drops the "states" entry that FragmentStatePagerAdapter writes into its saved Bundle, so
        // saved fragment states are not carried into the restored pager; other saved entries are
        // kept.
        Parcelable parcelable = super.saveState();
        if (parcelable != null && parcelable instanceof Bundle) {
            ((Bundle) parcelable).remove("states");
        }
        return parcelable;
    }
}
