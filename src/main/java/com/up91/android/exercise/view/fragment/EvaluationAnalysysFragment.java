/*
 * Shows the statistics of one race on the ability-analysis screen. loadData turns the intent's
 * race into a Paper, asks the service for that paper's statistics and shows the first result. The
 * two analysis buttons open the race's explanations through ExerciseLauncher, using the same
 * Paper. The Paper is built on the first load and is reused by later loads and by both buttons.
 */
package com.up91.android.exercise.view.fragment;

import android.os.Bundle;

import com.nd.hy.android.commons.data.Restore;
import com.nd.hy.android.hermes.frame.action.RequestCallback;
import com.up91.android.exercise.action.PaperStatisticsRequest;
import com.up91.android.exercise.service.model.paper.Paper;
import com.up91.android.exercise.service.model.paper.PaperStatistics;
import com.up91.android.exercise.service.model.race.FinishRace;
import com.up91.android.exercise.service.model.race.Race;
import com.up91.android.exercise.view.exercise.ExerciseLauncher;
import com.up91.android.exercise.view.exercise.ExerciseType;
import com.up91.android.exercise.view.fragment.base.AbsEvaluationAnalysysFragment;

import java.util.ArrayList;

/**
 * The ability analysis of a race, which is answered as a paper: the race ("race" or, winning,
 * "finish_race") comes with the result screen's intent. A race is not taken again.
 */
public class EvaluationAnalysysFragment extends AbsEvaluationAnalysysFragment {

    /**
     * Built on the first loadData and reused afterwards, so the intent is read only while this is
     * null.
     */
    @Restore
    private Paper race;

    @Override
    protected boolean shouldHideRetry() {
        return true;
    }

    /** The race as a paper (its id, course and title). */
    protected Paper findRace() {
        Bundle extras = getActivity().getIntent().getExtras();
        // At least one of the two extras must be present; without finish_race, race is read for
        // every field.
        FinishRace finishRace = (FinishRace) extras.getSerializable("finish_race");
        Race race = (Race) extras.getSerializable("race");
        Paper paper = new Paper();
        // A finish_race, when present, wins over race for each of the three fields.
        paper.setPaperId(finishRace != null ? finishRace.getRaceId() : race.getRaceId());
        paper.setCourseId(finishRace != null ? finishRace.getCourseId() : race.getCourseId());
        paper.setTitle(finishRace != null ? finishRace.getTitle() : race.getTitle());
        return paper;
    }

    @Override
    protected void loadData() {
        if (race == null) {
            race = findRace();
        }
        // The loader stays up until either callback hides it.
        loadingProgress.show();
        ArrayList<Integer> raceIds = new ArrayList<Integer>();
        // The request takes a list of paper ids; here the list holds only this race's id, so at
        // most one statistics entry is expected.
        raceIds.add(race.getPaperId());
        postAction(new PaperStatisticsRequest(raceIds, race.getCourseId()), new RequestCallback<ArrayList<PaperStatistics>>() {
            @Override
            public void onSuccess(ArrayList<PaperStatistics> statistics) {
                loadingProgress.hide();
                hideErrorViews();
                // A null or empty result hides the loader and the error views but shows no
                // statistics.
                if (statistics != null && statistics.size() > 0) {
                    showStatistics(statistics.get(0));
                }
            }

            @Override
            public void onFail(RequestCallback.RequestError error) {
                loadingProgress.hide();
                // The failure goes to the base class's error handling; the retry button is hidden
                // for this screen.
                onLoadError(error);
            }
        });
    }

    @Override
    protected void onAllAnalysisClick() {
        // Opens the explanation of every question of the race. race is set by loadData, so this
        // expects a load to have run.
        ExerciseLauncher.launch(getActivity(), race, ExerciseType.RACE_ALL_EXPLAIN);
    }

    @Override
    protected void onErrorAnalysisClick() {
        // Opens the explanation of only the wrongly answered questions of the same race.
        ExerciseLauncher.launch(getActivity(), race, ExerciseType.RACE_WRONG_EXPLAIN);
    }
}
