/*
 * Single-fragment host whose content depends on an integer display type passed as the DISPLAY_TYPE
 * extra. That extra, or the saved-state bundle, is read in readDisplayType and then used by
 * createFragment.
 */
package com.hy.up91.android.edu.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.hy.up91.android.edu.view.fragment.PaperFragment;
import com.hy.up91.android.edu.view.competition.DailyCompetitionWrapperFragment;
import com.nd.hy.android.hermes.assist.view.base.AssistSingleFragmentActivity;

public class MainActivity extends AssistSingleFragmentActivity<Fragment> {

    /**
     * Stays -1 until readDisplayType stores a value.
     */
    private int displayType=-1;

    /**
     * Sets only the DISPLAY_TYPE extra, which readDisplayType reads back.
     */
    public static void start(Context context,int displayType){
        Intent intent = new Intent(context,MainActivity.class);
        intent.putExtra("DISPLAY_TYPE",displayType);
        context.startActivity(intent);
    }

    @Override
    protected Fragment createFragment() {
        // 0 shows DailyCompetitionWrapperFragment and 1 shows PaperFragment. Any other value yields no fragment.
        switch (displayType) {
            case 0:
                return new DailyCompetitionWrapperFragment();
            case 1:
                return new PaperFragment();
            default:
                break;
        }
        return null;
    }

    @Override
    protected void readDisplayType(Bundle savedInstanceState) {
        super.readDisplayType(savedInstanceState);
        Bundle savedState = savedInstanceState != null
                ? savedInstanceState : getIntent().getExtras();
        if (savedState != null) {
            displayType = savedState.getInt("DISPLAY_TYPE");
        } else {
            displayType = 0;
        }
    }

    @Override
    protected String getTransitionName() {
        return "parallaxScroll";
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

    }

}
