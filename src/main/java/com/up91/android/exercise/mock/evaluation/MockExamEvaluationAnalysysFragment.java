package com.up91.android.exercise.mock.evaluation;

import com.nd.hy.android.hermes.assist.model.SimulateExam;
import com.up91.android.exercise.service.model.paper.Paper;
import com.up91.android.exercise.view.fragment.EvaluationAnalysysFragment;

/** The ability analysis of a mock exam (argument "SIMULATE_EXAM"), which is answered as the race of its id. */
public class MockExamEvaluationAnalysysFragment extends EvaluationAnalysysFragment {

    @Override
    protected Paper findRace() {
        SimulateExam exam = (SimulateExam) getArguments().getSerializable("SIMULATE_EXAM");
        Paper paper = new Paper();
        paper.setPaperId(exam.getId());
        paper.setCourseId(exam.getCourseId());
        paper.setTitle(exam.getTitle());
        return paper;
    }
}
