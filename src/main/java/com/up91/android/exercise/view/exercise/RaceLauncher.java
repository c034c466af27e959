package com.up91.android.exercise.view.exercise;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.up91.android.exercise.service.model.RaceParam;
import com.up91.android.exercise.service.model.race.FinishRace;
import com.up91.android.exercise.service.model.race.Race;

/**
 * Resumes a race the user left: the race screen (as ExerciseLauncher opens it) gets the race and
 * the question to go on from ("QUESTION_POSITION").
 */
public class RaceLauncher {
    private static final String RACE_EXERCISE = "com.up91.android.exercise.view.activity.MockExerciseActivty";

    public static void startRace(Context context, Race race, int questionPosition) {
        start(context, new RaceParam(race.getCourseId(), race.getRaceId(), race, true), questionPosition);
    }

    /** A race that has ended, answered afterwards (it no longer counts for the ranking). */
    public static void startFinishRace(Context context, FinishRace finishRace, int questionPosition) {
        Race race = new Race(finishRace.getRaceId(), finishRace.getCourseId(), finishRace.getTitle(),
                finishRace.getBeginTime(), finishRace.getEndTime());
        start(context, new RaceParam(finishRace.getCourseId(), finishRace.getRaceId(), race, false), questionPosition);
    }

    private static void start(Context context, RaceParam param, int questionPosition) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("EXERCISE_RACE_PARAM", param);
        bundle.putInt("QUESTION_POSITION", questionPosition);
        context.startActivity(new Intent().setClassName(context, RACE_EXERCISE).putExtra("EXERCISE_ACTIVITY_INTENT", bundle));
    }
}
