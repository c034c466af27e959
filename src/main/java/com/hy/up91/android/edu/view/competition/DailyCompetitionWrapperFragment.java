/*
 * Hosts DailyCompetitionFragment inside the fragment_competition layout. initViews looks up the
 * back-layer container and scroll view, sets the container's bottom padding, and places a new
 * child fragment into vg_competition_container. scrollY is marked @Restore so it takes part in
 * saved-state handling.
 */
package com.hy.up91.android.edu.view.competition;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.nd.hy.android.commons.data.Restore;
import com.nd.hy.android.hermes.assist.view.base.AssistFragment;
import com.up591.android.R;

public class DailyCompetitionWrapperFragment extends AssistFragment {

    @Restore
    private int scrollY = 0;

    ViewGroup backLayerContainer;

    ScrollView backScrollView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_competition;
    }

    @Override
    protected void initViews(android.os.Bundle savedInstanceState) {
        // These casts expect the layout to declare these ids as a ViewGroup and a ScrollView; any
        // other view type throws a ClassCastException.
        backLayerContainer = (ViewGroup) getViewById(R.id.vg_back_layer_container);
        backScrollView = (ScrollView) getViewById(R.id.sv_competition_back);
        backLayerContainer.setPadding(0, 0, 0, 20480);
        // Runs on every initViews, so a recreated view always gets a fresh
        // DailyCompetitionFragment. The commit is asynchronous and does not happen immediately.
        getChildFragmentManager().beginTransaction().replace(R.id.vg_competition_container,new DailyCompetitionFragment()).commit();
        setupLayout();
    }

    private void setupLayout() {

    }
}
