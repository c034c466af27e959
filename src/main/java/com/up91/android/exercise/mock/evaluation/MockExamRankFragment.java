package com.up91.android.exercise.mock.evaluation;

import android.os.Bundle;

import com.nd.hy.android.hermes.assist.model.SimulateExam;
import com.up91.android.exercise.service.model.race.Race;
import com.up91.android.exercise.view.fragment.RaceRankFragment;

/** The rank of a mock exam (argument "SIMULATE_EXAM"): a mock exam is answered and ranked as the race of its id. */
public class MockExamRankFragment extends RaceRankFragment {

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            SimulateExam exam = (SimulateExam) getArguments().getSerializable("SIMULATE_EXAM");
            savedInstanceState = new Bundle();
            savedInstanceState.putSerializable("race", new Race(exam.getId(), exam.getCourseId(), exam.getTitle(),
                    exam.getBeginTime(), exam.getEndTime()));
        }
        super.initData(savedInstanceState);
    }
}
