package com.up91.android.exercise.view.fragment;

import android.os.Bundle;

import com.up91.android.exercise.service.model.paper.Paper;
import com.up91.android.exercise.service.model.race.Race;

/** The rank of a handed-in paper (argument "paper_has_finish"): a paper is ranked as the race of its id. */
public class PaperRankFragment extends RaceRankFragment {

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            Paper paper = (Paper) getArguments().getSerializable("paper_has_finish");
            savedInstanceState = new Bundle();
            savedInstanceState.putSerializable("race", new Race(paper.getPaperId(), paper.getCourseId(), paper.getTitle(), null, null));
        }
        super.initData(savedInstanceState);
    }
}
